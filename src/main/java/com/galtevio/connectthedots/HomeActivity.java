/*
 * Shows the home screen: a play button that opens MainActivity, a more-games button, a share
 * button and an exit button that opens a quit, cancel or rate dialog. onCreate shows the splash
 * screen's interstitial once, starts loading a new interstitial, creates an analytics tracker and
 * reports the screen view. It also fills a gallery of offered games when TaskGetNewGame reports it
 * can. onResume repeats the ad load, gallery check and system-bar hiding. Back opens the exit
 * dialog instead of closing, and the volume keys always adjust the music stream.
 */
package com.galtevio.connectthedots;

import Services.GameOfferAdapter;
import Services.MoreGameView;
import Services.Shop;
import Services.TaskGetNewGame;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Gallery;

import com.facebook.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class HomeActivity extends Activity{
	
	Gallery listMoreGame;
	/**
	 * Set to the current instance in onCreate so other classes can reach it statically.
	 */
	public static HomeActivity homeActivity;
	View play_btn,exit_btn,more_btn,share_btn ;
	private AudioManager audio;
	Tracker myTracker;
	Analytics myanalytics ;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		play_btn = findViewById(R.id.play_button);
       	more_btn = findViewById(R.id.more_button);
        share_btn = findViewById(R.id.share_button);
       	exit_btn = findViewById(R.id.button_exit);
    	
       	// The flag makes the splash interstitial show only on the first home-screen creation;
       	// clearing it stops later re-creations from showing it again.
       	if(SplashActivity.checkAd){
       		SplashActivity.DisplayInterstitialAds();
    	    SplashActivity.checkAd = false;
       	}
    	
       	loadInterstitialAd();

    	//analytic google
       	myanalytics = new Analytics(this);
        myTracker = myanalytics.getTracker(Analytics.TrackerName.APP_TRACKER);
        
        //homeactivity
        homeActivity = this ;
        //advertise 
        new TaskGetNewGame().execute("");
        listMoreGame = (Gallery)findViewById(R.id.gallery); 
        // The flag may not be set yet at this point, which is why onResume checks it again.
        if (TaskGetNewGame.can_show_list_game){
            ShowOfferGame();
        }
        
		DisplayMetrics screenDim = getResources().getDisplayMetrics();
		int rawHeight = screenDim.heightPixels;
		int rawWidth = screenDim.widthPixels;
		float realHeight = ((float) screenDim.heightPixels) / screenDim.density;
		float realWidth = ((float) screenDim.widthPixels) / screenDim.density;
		
		play_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    	// The home activity is not finished, so backing out of the game returns here.
			    	Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
			    	startActivity(mainIntent);
			}
		}) ;
		
		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Shop.MoreGame();
				// Logs each more-games press as a ui_action/button_press event labelled
				// MORE_GAME_LIST.
				myTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action").setAction("button_press").setLabel("MORE_GAME_LIST")
				.build());
			}
		});
		
		share_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {              
                
                // Sends plain text through a chooser so the user picks any app that accepts
                // ACTION_SEND.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "https://play.google.com/store/apps/details?id=com.galtevio.connectthedots";
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Kids connect the dots");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));                
                
			}
		});
		
		
		exit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 exitFunction();
			}
			
		});
    	
        this.hideSystemBar();

        // Send a screen 
        myTracker.setScreenName("MAIN_SCR");
        myTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
	}
	
	/**
	 * Re-hides the bars and reloads the ad on each return to the front, since leaving the activity
	 * can bring the system bars back.
	 */
	public void onResume(){
		super.onResume();
		this.hideSystemBar();
		//advertise 
        loadInterstitialAd();
        if(TaskGetNewGame.can_show_list_game){
            ShowOfferGame();        	
        }
        AppEventsLogger.activateApp(this.getBaseContext(), "YOUR_FACEBOOK_APP_ID");

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every branch except the last counts as handled, so only other keys reach the default
		// behaviour.
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never finishes directly; only the dialog's Quit button does.
			exitFunction();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else {
			consumed = super.onKeyDown(keyCode, event);

		}
		return consumed;
	}

	/**
	 * Builds a fresh adapter on each call, which also serves as the click handler; with more than
	 * three icons the selection starts on the third item, e.g. five icons select index 2.
	 */
	public void ShowOfferGame(){
    	 GameOfferAdapter adapter =  new GameOfferAdapter(this) ; 
	       listMoreGame.setAdapter(adapter);	    
	       listMoreGame.setOnItemClickListener(adapter);
	       listMoreGame.setVisibility(View.VISIBLE);
	       if(TaskGetNewGame.length_list_icon > 3){
	    	   listMoreGame.setSelection(2);
	       }
     }

	/**
	 * Quit finishes the activity and Cancel just closes the dialog. Rate App first tries the store
	 * app's market: scheme and falls back to a browser URL when no activity handles it.
	 */
	private void  exitFunction(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setView(new MoreGameView(getApplicationContext()));
		alert.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int whichButton) {
				     finish();
			  }
		});
		
		
		
		alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				
				dialoginterface.cancel();
			}
		}) ;

		
		alert.setNegativeButton("Rate App", new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
 
			String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
			 
                try {
                	
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                	
                	  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
				
		
		}
	});
		
		alert.show();
	}
	
	// Advertise 
	private static final String LOG_TAG = "InterstitialAds";
    private InterstitialAd interstitialAd;

    /**
     * Replaces any previous ad object, so each call starts a new load; the listener only logs
     * success or the failure reason.
     */
    private void loadInterstitialAd() {
        // Create the InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(this);           
        
        String myAdsUnitID = "ca-app-pub-0000000000000000/0000000000"; // must replace to Admob Ads Unit ID
        interstitialAd.setAdUnitId(myAdsUnitID);
        
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(LOG_TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message = String.format("onAdFailedToLoad (%s)",
                        getErrorReason(errorCode));
                Log.d(LOG_TAG, message);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Codes not in the list map to an empty string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
    /**
     * A new ad load always starts after the show attempt, so a fresh ad is loaded whether or not
     * this one was shown.
     */
    private void displayInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
        }

        loadInterstitialAd();
    }

    @SuppressLint("NewApi")
	private void hideSystemBar(){
    	// Sticky immersive mode lets a swipe reveal the bars briefly before they hide again.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         View decorView = getWindow().getDecorView();
         // Hides the navigation and status bars.
         int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                 | View.SYSTEM_UI_FLAG_FULLSCREEN
                 | View.SYSTEM_UI_FLAG_IMMERSIVE
                 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

         decorView.setSystemUiVisibility(uiOptions);
     }
    }
	
    
    
}
