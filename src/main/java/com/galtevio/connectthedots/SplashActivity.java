/*
 * Shows the splash layout for about 3.2 s while counting launches in shared preferences and
 * loading a start interstitial. It then opens HomeActivity and finishes. The launch counter stored
 * under "ConnectTheDots" switches to the alternate ad unit on every fifth launch. The ad is kept
 * in a static field so DisplayInterstitialAds can show it from another screen once it has loaded.
 * checkAd turns true when the splash ends.
 */
package com.galtevio.connectthedots;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends Activity {
    // Splash screen timer
    protected boolean active = true;
    protected int splashTime = 3200;
	public static InterstitialAd interstitialAd;
 	public  String START_INTERSTITIAL_ID = "YOUR_START_INTERSTITIAL_AD_UNIT_ID";
 	public static Boolean checkAd = false;
 	private static final String LOG_TAG = "InterstitialAds";
 	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
 		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        
        SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The first launch stores 1, and each later launch adds one to the stored count.
		if (mPrefs.getInt("ConnectTheDots", 0) == 0) {
			mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor ed = mPrefs.edit();
			ed.putInt("ConnectTheDots", 1);
			ed.apply();
		} else {
			SharedPreferences mPrefs1 = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor ed1 = mPrefs1.edit();
			ed1.putInt("ConnectTheDots",
					mPrefs.getInt("ConnectTheDots", 0) + 1);
			ed1.apply();
		}

		// apply updates the in-memory preferences at once, so this read sees the new count. The
		// 5th, 10th and 15th launches, for example, pick the alternate unit.
		if ((mPrefs.getInt("ConnectTheDots", 0) > 1)
				&& (mPrefs.getInt("ConnectTheDots", 0) % 5 == 0)) {
			START_INTERSTITIAL_ID = "YOUR_ALTERNATE_INTERSTITIAL_AD_UNIT_ID";
		}
		
		 
        // Create the interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(START_INTERSTITIAL_ID);
        
        AdRequest adRequest = new AdRequest.Builder()
        .build();
        interstitialAd.loadAd(adRequest);
        
        
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Polls in 100 ms steps until splashTime is reached or active turns false; the
                    // default 3200 takes 32 steps.
                    while(active && (waited < splashTime)) {
                        sleep(100);
                        if(active) {
                            waited += 100;
                        }
                    }
                } catch(Exception e) {
                	e.toString();
                }finally {
                	checkAd = true;
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intent);
                    finish(); 
                }
            }  
        };
        splashThread.start();
        
        
       
        
        // Hides the status and navigation bars with the same immersive flags MainActivity uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	    {
	        View decorView = getWindow().getDecorView();
	        // Hide the status bar.
	        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
	        // Hide navigation bar
	        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
	        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	        decorView.setSystemUiVisibility(uiOptions);
	    }
    } 
 	
 	public static void DisplayInterstitialAds(){
 		if (interstitialAd.isLoaded()) {
            interstitialAd.show();
       } else {
           Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
       }
       
  
 	}
}
