/*
 * Checks HomeActivity's buttons, quit dialog, volume keys and analytics hits under Robolectric.
 * setUp clears the more-games state, swaps the AsyncTask executor and primes SplashActivity's
 * interstitial and checkAd before building the activity. Each test then clicks a view or sends a
 * key, and reads either the next started Intent or entries under the Tracker log tag.
 */
package com.galtevio.connectthedots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.google.android.gms.ads.InterstitialAd;

import Services.Config;
import Services.TaskGetNewGame;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest
{
	private HomeActivity mHome;

	@Before
	public void setUp()
	{
		// No list server answers here; the list task runs at once.
		Config.more_games_url = "http://127.0.0.1:9/?id=31";
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TaskGetNewGame.can_show_list_game = false;
		TaskGetNewGame.length_list_quit = 0;
		// An InterstitialAd and a raised checkAd put the activity in the state it has after the
		// splash.
		SplashActivity.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
		SplashActivity.checkAd = true;
		mHome = Robolectric.setupActivity(HomeActivity.class);
	}

	@After
	public void tearDown()
	{
		// Restores the shop that moreGamesOpensThePublishersStorePage switches to 2.
		Config.shop = 1;
	}

	@Test
	public void opensOnceAfterTheSplashAndSendsTheScreenHit()
	{
		// HomeActivity has lowered the flag that setUp raised, and it logged its screen hit under
		// the Tracker tag.
		assertFalse(SplashActivity.checkAd);
		assertTrue(logged("screen=MAIN_SCR"));
	}

	@Test
	public void playOpensTheGame()
	{
		mHome.findViewById(R.id.play_button).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void moreGamesOpensThePublishersStorePage()
	{
		mHome.findViewById(R.id.more_button).performClick();
		// With shop 1 the button opens a publisher search in the store app and logs
		// MORE_GAME_LIST.
		assertEquals("market://search?q=pub:Sample Studio", nextStarted().getDataString());
		assertTrue(logged("MORE_GAME_LIST"));

		Config.shop = 2;
		mHome.findViewById(R.id.more_button).performClick();
		// With shop 2, the same button opens the other store's URL held in Config.
		assertEquals(Config.samsung_shop_url, nextStarted().getDataString());
	}

	@Test
	public void shareOffersTheAppsLink()
	{
		mHome.findViewById(R.id.share_button).performClick();
		Intent chooser = nextStarted();
		// Sharing goes through a chooser, and its wrapped Intent carries the app's store web page
		// as EXTRA_TEXT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.galtevio.connectthedots",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void exitAndBackOpenTheQuitDialog()
	{
		mHome.findViewById(R.id.button_exit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The neutral button only dismisses: the dialog closes and the activity keeps running.
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(dialog.isShowing());
		assertFalse(mHome.isFinishing());

		// The back key opens the same dialog, and its negative button opens the app's page in the
		// store app.
		mHome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("market://details?id=com.galtevio.connectthedots", nextStarted().getDataString());

		// Where no store app answers, Rate App opens the store's web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.galtevio.connectthedots"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		mHome.findViewById(R.id.button_exit).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(web.getDataString(), nextStarted().getDataString());

		mHome.findViewById(R.id.button_exit).performClick();
		// The positive button finishes the activity.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(mHome.isFinishing());
	}

	private static void click(AlertDialog dialog, int button)
	{
		// The looper is drained after the click so that posted work, such as dismissing or
		// starting an activity, runs before the caller asserts.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void volumeKeysChangeTheMusicStream()
	{
		AudioManager audio = mHome.getSystemService(AudioManager.class);
		// Starting from 5, one volume-up press gives 6 and one volume-down press returns to 5, so
		// each key moves STREAM_MUSIC by one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		mHome.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		mHome.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	private Intent nextStarted()
	{
		// Each call takes the next Intent off the shadow's queue, so successive calls return
		// successive starts.
		return shadowOf(mHome).getNextStartedActivity();
	}

	private static boolean logged(String text)
	{
		// Matches any Tracker entry that contains the text, not only the latest one.
		return ShadowLog.getLogsForTag("Tracker").stream().anyMatch(item -> item.msg.contains(text));
	}
}
