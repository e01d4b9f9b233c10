/*
 * Runs the connect-the-dots play screen. onCreate builds the task list and wires the views, number
 * sounds, analytics and ads. onResume restores the saved task index and the caption and sound
 * settings from shared preferences. On the first resume it starts a background SoundManager load;
 * after a delay that load hides the splash view, sizes the task container and shows the current
 * task. DrawView reports progress through the TaskListener callbacks, and completion fades the
 * dots out and the picture in before replies and the picture's name play. The index wraps at both
 * ends and is written back to preferences in onPause.
 */
package com.galtevio.connectthedots;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class MainActivity extends Activity implements TaskListener
{
	/**
	 * Preference key for the current task index; storeTaskIndex writes it and onResume reads it
	 * back.
	 */
	private static final String TASK_INDEX_KEY = "task_index_3";
	
	/**
	 * Pixel size the task container is laid out for; setupDimensions derives a scaling ratio from
	 * it and the background view's size.
	 */
	private static final int ORIGINAL_WIDTH = 1250;
	private static final int ORIGINAL_HEIGHT = 750;
	
	private static final String JSON_OBJECTS_TAG = "JsonObjectTag";
	
	private DrawView mDrawView;
	private List<Task> mTasks;
	/**
	 * Position in mTasks, kept in [0, size) by increaseIndex, decreaseIndex and the range check in
	 * onResume.
	 */
	private int mTaskIndex;
	private ImageView mImageView;
	private ImageView mBg;
	private SoundManager mSoundManager;
    
	private SharedPreferences mPreferences;
	private FrameLayout mContainer;
	private Handler mHandler;
	private View mPrevButton;
	private View mNextButton;
	private View mHomeButton;
    private View mSplashScreen;
	/**
	 * Set on the first onResume so the background load and splash dismissal run once per activity
	 * instance.
	 */
	private boolean mLoadStarted;

 
	/** Called when the activity is first created. */
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState)
	{
		// A window feature has to be requested before setContentView, so this call precedes it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		
		audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Static handle to the live activity; onDestroy clears it only while it still points to
		// this instance.
		MainActivity.mainActivityInstance = this;
		
		myanalytics = new Analytics(this);
		myTracker = myanalytics.getTracker(Analytics.TrackerName.APP_TRACKER);     

		// The volume keys then adjust the music stream, the same stream SoundManager's SoundPool
		// plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mHandler = new Handler();

		TaskFactory taskFactory = new TaskFactory(this);
		// The list is built once here, and every index below refers into it.
		mTasks = taskFactory.createTasks();
				
		mImageView = (ImageView) findViewById(R.id.image);
		mBg = (ImageView) findViewById(R.id.bg);
		mDrawView = (DrawView) findViewById(R.id.draw_view);
		mDrawView.setTaskListener(this);

		mContainer = (FrameLayout) findViewById(R.id.task_container);
		mPrevButton = findViewById(R.id.prev_button);
		mNextButton = findViewById(R.id.next_button);
		mHomeButton = findViewById(R.id.home_button);
		
		registerNavigationButtonListeners();
		
		// Tapping the picture replays the current task's audio clip.
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Task task = mTasks.get(mTaskIndex);
				mSoundManager.playTaskAudio(task.getAudioResource()); 
			}
		});
		
		mSplashScreen = findViewById(R.id.splash_screen);
		
		mSplashScreen.setBackgroundResource(
				DrawableUtils.getDrawableResourceByResolution(getResources(), "kids_bg"));
		 
		mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		numberSound = new NumberSoundManager();
		// numberSound has to be initialised before loadSound adds clips 1 to 25 to it.
		numberSound.initSounds(getBaseContext());
		loadSound();
		hideSystemBar();
 		
		myTracker.setScreenName("PLAY_SCR");
        myTracker.send(new HitBuilders.ScreenViewBuilder().build());
 		
        // Created once and restarted on each completed task; onDestroy releases it.
        completeSound = MediaPlayer.create(this, R.raw.completed);
        
        loadInterstitialAd();
        
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());

	}
	
	@Override
	protected void onDestroy()
	{
		// A newer instance may already hold the static fields; they are cleared only while they
		// are this one's.
		completeSound.release();
		if (mainActivityInstance == this)
		{
			mainActivityInstance = null;
			numberSound.release();
			numberSound = null;
		}
		super.onDestroy();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// True marks the key as handled, so only keys not listed below reach the default handling.
		// The search key is swallowed with no action.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{

		}
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// The menu key shows the navigation buttons if they are hidden, and hides them if they
			// are shown.
			toggleNavigation();
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}


	@Override
	public void onNewTask()
	{
		increaseIndex();
		showTask();
	}

	@Override
	protected void onPause()
	{
		// Saving here means reopening the screen returns to the same task.
		storeTaskIndex();
		super.onPause();
		
		hideSystemBar();
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Each time the menu is about to open, the navigation buttons are toggled instead;
		// returning true lets the menu proceed.
		toggleNavigation();
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		hideSystemBar();

		mTaskIndex = mPreferences.getInt(TASK_INDEX_KEY, 0);

		// An index at or beyond the list size resets to 0. For example, a stored 25 with 25 tasks
		// becomes 0.
		if (mTaskIndex >= mTasks.size())
		{
			mTaskIndex = 0;
		}
		
		// Re-read on every resume, so settings changed on another screen take effect when play
		// returns.
		mDrawView.setCaptionStrategy(getCaptionStrategy());
		mDrawView.setSoundEnabled(isSoundEnabled());
		
		// The background load starts on the first resume only; later resumes, even before it has
		// run, keep the task already on screen.
		if (!mLoadStarted)
		{
			mLoadStarted = true;
			hideNavigationButtons();
			initSoundManagerAndShowTask();
		}
		
		AppEventsLogger.activateApp(getBaseContext(), "YOUR_FACEBOOK_APP_ID");
	}

	
	@Override
	public void onTaskCompleted()
	{
		completeSound.start();
		
		// createAnimation(1, 0) fades the dots out and (0, 1) fades the picture in, both over 2 s
		// after a 0.5 s offset.
		mDrawView.startAnimation(createAnimation(1, 0));
		mImageView.setVisibility(View.VISIBLE);
		mImageView.startAnimation(createAnimation(0, 1));
		
		// After 500 ms this plays a random reply if enabled, schedules the picture's name 2200 ms
		// later (2700 ms after completion in total), and brings back the buttons.
		mHandler.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				if (mSoundManager != null &&
						mPreferences.getBoolean("sound_on_appearing_enabled", true))
				{
					mSoundManager.playReplica();
					}
				// The index is passed so nameImage can skip the name if the user moves to another
				// task in the meantime.
				nameImage(mTaskIndex);
				showNavigationButtons();
					
			}
		}, 500);
		myTracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press")
           .setLabel("CONNECT_COMPLETED").build());   
	}

	@Override
	public void onTaskStarted()
	{
		hideNavigationButtons();
	}

	// //////////////////////////////////private methods////////////////////////////////////////

	@SuppressLint("NewApi") private void hideSystemBar()
	{
	    // The immersive flags are reapplied from onCreate, onPause and onResume to keep the status
	    // and navigation bars hidden; the sticky mode lets a swipe show them only briefly.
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
	
	
	/**
	 * setFillAfter keeps the end alpha, so a faded-out view stays hidden until clearAnimation in
	 * showTask.
	 */
	private AlphaAnimation createAnimation(int fromAlpha, int toAlpha)
	{
		// The int alphas widen to the float parameters, so 1 means opaque and 0 transparent.
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setStartOffset(500);
		return alphaAnimation;
	}

	private void decreaseIndex()
	{
		// Adding the size before the modulo keeps the result non-negative. For example, going back
		// from 0 with 25 tasks gives (0-1+25)%25 = 24, the last task.
		mTaskIndex = (mTaskIndex - 1 + mTasks.size()) % mTasks.size();
	}

	private CaptionStrategy getCaptionStrategy()
	{
		CaptionStrategy result;

		String caption = mPreferences.getString("caption", "numbers");

		if (caption.equals("numbers"))
		{
			// The sequence is stored as "offset,step". The default "1,1" gives captions 1, 2, 3,
			// and "2,2" would give 2, 4, 6. A value without a comma or with a non-number throws.
			String seq = mPreferences.getString("sequence", "1,1");

			result = new NumbersCationStrategy(Integer.parseInt(seq.split(",")[0]), 
					Integer.parseInt(seq.split(",")[1]) );
		}
		else
		{
			// Any caption value other than "numbers" selects letters, and only "upper_case" makes
			// them upper case.
			result = new LettersCaptionStrategy(caption.equals("upper_case"));
		}

		return result;
	}

	private Task getCurrentTask()
	{
		return mTasks.get(mTaskIndex);
	}

	private void hideNavigationButtons()
	{
		mPrevButton.setVisibility(View.GONE);
		mNextButton.setVisibility(View.GONE);
		mHomeButton.setVisibility(View.GONE);
	}

	private void increaseIndex()
	{
		// Wraps past the end, so with 25 tasks (24+1)%25 = 0.
		mTaskIndex = (mTaskIndex + 1) % mTasks.size();
	}

	private void initSoundManagerAndShowTask()
	{
		// The background is set before the load so mBg has a picture while the splash view is up.
		mBg.setImageResource(getCurrentTask().getBackgroundResource(this));

		new Thread()
		{
			@Override
			public void run()
			{
				// The SoundManager constructor loads every fixed clip, so this runs on a worker
				// thread rather than the UI thread.
				mSoundManager = SoundManager.getInstance(MainActivity.this);
				
  				// mHandler belongs to the main thread, so this runnable runs on the UI thread 1500
  				// ms after the sounds are loaded. setupDimensions reads mBg's laid-out size at
  				// that point.
  				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						mSplashScreen.setVisibility(View.GONE);
						setupDimensions();
						showTask();
						
						showNavigationButtons();
					}
				}, 1500);
			 
				}
		}.start();
	}

	private boolean isSoundEnabled()
	{
		return mPreferences.getBoolean("sound_enabled", true);
	}

	private void nameImage(final int taskIndex)
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// The name is skipped if the index changed during the 2200 ms wait, for example
				// after a next press.
				if (taskIndex != mTaskIndex)
				{
					return;
				}

				Task task = mTasks.get(taskIndex);

				if (mSoundManager != null &&
						mPreferences.getBoolean("voice_for_image_enabled", true))
				{
					mSoundManager.playTaskAudio(task.getAudioResource());
					}

			} 
		}, 2200);
		}

	private void registerNavigationButtonListeners()
	{
		mPrevButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPreviousTask();
				myTracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press")
	                    .setLabel("BACK").build());   
	            }
		});

		mNextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showNextTask();
				myTracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press")
	                    .setLabel("NEXT").build());   
 			}
		});
		
		mHomeButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				myTracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("button_press")
	                    .setLabel("HOME").build());   
 				// Home closes the play screen, returning to whatever screen is beneath it.
 				finish();
			}
		});
	}

	private void releaseResources()
	{
		// Clears the previous picture before showTask sets the next one.
		mImageView.setImageDrawable(null);
		System.gc();
	}

	private void setupDimensions()
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int targetWidth = mBg.getWidth();
		int targetHeight = mBg.getHeight();

		// Rescale only when the screen is smaller than the original layout or much wider
		if (targetWidth < ORIGINAL_WIDTH || targetHeight < ORIGINAL_HEIGHT
				|| targetWidth > ORIGINAL_WIDTH*1.44)
		{
			float scalingRatio;

			// A 480×320 screen uses a fixed 0.41 instead of min(480/1250, 320/750) = 0.384.
			if (targetWidth == 480 && targetHeight == 320)
			{
			  	scalingRatio = 0.41f;
			}
			else
			{
				// Taking the smaller ratio keeps the whole layout inside the background with its
				// 5:3 shape. For example, 1024×600 gives min(0.8192, 0.8) = 0.8 and a 1000×600
				// container. A 2000×1200 screen passes the width test above and scales up by 1.6.
				scalingRatio = Math.min(
						targetWidth / (float) ORIGINAL_WIDTH, 
						targetHeight / (float) ORIGINAL_HEIGHT);
			}

			int newWidth = (int) (ORIGINAL_WIDTH * scalingRatio);
			int newHeight = (int) (ORIGINAL_HEIGHT * scalingRatio);

			FrameLayout.LayoutParams layoutParams =  new FrameLayout.LayoutParams( 
					newWidth,  newHeight, Gravity.CENTER);
	 
			mContainer.setLayoutParams(layoutParams);
			// DrawView gets the same ratio as the container.
			mDrawView.setScalingRatio(scalingRatio);
		}
	}

	private void showNavigationButtons()
	{
		mPrevButton.setVisibility(View.VISIBLE);
		mNextButton.setVisibility(View.VISIBLE);
		mHomeButton.setVisibility(View.VISIBLE);

	}
 
	private void showNextTask()
	{
		increaseIndex();
		showTask();
	}

	private void showPreviousTask()
	{
		decreaseIndex();
		showTask();
	}

	private void showTask()
	{
		Task task = getCurrentTask();

		mDrawView.reset(task.getDots());
		// Clearing the fill-after fade-out from a completed task makes the dots visible again.
		mDrawView.clearAnimation();
		mDrawView.requestFocus();

		releaseResources();

		// The drawable is looked up by the task's bare background name, not the
		// resolution-specific "_bg" variant used in initSoundManagerAndShowTask.
		mBg.setImageResource(getDrawableId(task.getImageBackgroundResource()));
		mImageView.setImageResource(task.getImageResource());
		// The picture stays hidden until onTaskCompleted fades it in.
		mImageView.setVisibility(View.GONE);
		mImageView.clearAnimation();

		if (mSoundManager != null)
		{
			// The task's clip is registered each time it is shown, and SoundManager ignores keys
			// it already holds.
			mSoundManager.addTaskAudio(task.getAudioResource());
		}
	}
	
	private int getDrawableId(String fileName) {
		try {
				// getIdentifier returns 0 rather than throwing when no drawable has that name.
				return getApplicationContext().getResources().getIdentifier(
						"com.galtevio.connectthedots:drawable/"+fileName, null, null);
		}  catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void storeTaskIndex()
	{
		SharedPreferences.Editor preferencesEditor = mPreferences.edit();
		preferencesEditor.putInt(TASK_INDEX_KEY, mTaskIndex);
		// commit writes synchronously on the calling thread before onPause continues.
		preferencesEditor.commit();
	}

	private void toggleNavigation()
	{
		
		// The previous button's visibility stands for all three buttons, since they are always
		// shown and hidden together.
		if (mPrevButton.getVisibility() == View.VISIBLE)
		{
			hideNavigationButtons();
		}
		else
		{
			showNavigationButtons();
		}
	}
	public static MainActivity mainActivityInstance;
	
	  
	private AudioManager audio;
	
	/**
	 * Static number-clip player, filled by loadSound and released by the owning instance in
	 * onDestroy.
	 */
	public static NumberSoundManager numberSound;
 	private MediaPlayer completeSound;
	Tracker myTracker;
	Analytics myanalytics;
	private InterstitialAd interstitialAd;
	private static final String LOG_TAG = "InterstitialAds";
    private AdView mAdView;



	public void loadSound(){
		 
		// Keys 1 to 25 map one to one onto the clips number1 to number25.
		numberSound.addSound(1, R.raw.number1);						
		numberSound.addSound(2, R.raw.number2);
		numberSound.addSound(3, R.raw.number3);
		numberSound.addSound(4, R.raw.number4);
		numberSound.addSound(5, R.raw.number5);
		numberSound.addSound(6, R.raw.number6);
		numberSound.addSound(7, R.raw.number7);
		numberSound.addSound(8, R.raw.number8);
		numberSound.addSound(9, R.raw.number9);
		numberSound.addSound(10, R.raw.number10);
		numberSound.addSound(11, R.raw.number11);  
		numberSound.addSound(12, R.raw.number12);
		numberSound.addSound(13, R.raw.number13);
		numberSound.addSound(14, R.raw.number14);
		numberSound.addSound(15, R.raw.number15); 
		numberSound.addSound(16, R.raw.number16);
		numberSound.addSound(17, R.raw.number17);
		numberSound.addSound(18, R.raw.number18);
		numberSound.addSound(19, R.raw.number19);
		numberSound.addSound(20, R.raw.number20);
		numberSound.addSound(21, R.raw.number21);
		numberSound.addSound(22, R.raw.number22);
		numberSound.addSound(23, R.raw.number23);
		numberSound.addSound(24, R.raw.number24);
		numberSound.addSound(25, R.raw.number25);
  }
     
  
 	
	  
    private void loadInterstitialAd() {
         // Each call replaces the field with a new ad object and starts loading it.
         interstitialAd = new InterstitialAd(this);
  
         interstitialAd.setAdUnitId("YOUR_GAME_INTERSTITIAL_AD_UNIT_ID");

         AdRequest adRequest = new AdRequest.Builder()
              .build();
        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
   }

    // Shows the interstitial if it is loaded, then starts loading the next one.
    private void displayInterstitialAd() {
         // The ad is shown only once loaded; in both cases a fresh one starts loading afterwards.
         if (interstitialAd.isLoaded()) {
              interstitialAd.show();
         } else {
             Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
         }
        
         loadInterstitialAd();
}
	/**
	 * Maps the four AdRequest error codes to labels; any other code gives an empty string.
	 */
	private String getErrorReason(int errorCode) {
	    String errorMessage = "";
	    switch (errorCode) {
	        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	            errorMessage = "Internal error";
	            break;
	        case AdRequest.ERROR_CODE_INVALID_REQUEST:
	            errorMessage = "Invalid request";
	            break;
	        case AdRequest.ERROR_CODE_NETWORK_ERROR:
	            errorMessage = "Network Error";
	            break;
	        case AdRequest.ERROR_CODE_NO_FILL:
	            errorMessage = "No fill";
	            break;
	    }
	    
	    return errorMessage;
	}

}
