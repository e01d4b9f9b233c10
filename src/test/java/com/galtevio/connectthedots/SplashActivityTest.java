/*
 * Checks SplashActivity's launch counter under the ConnectTheDots preference key, the interstitial
 * id it picks from that count, and that it opens HomeActivity and finishes. The splash waits in
 * real time, so the tests sleep and then drain the main looper before reading the next started
 * Intent.
 */
package com.galtevio.connectthedots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
	@Test
	public void firstLaunchIsCountedAndOpensHomeAfterTheWait() throws Exception
	{
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// The counter starts from 0 and goes up by one on each launch, so the first launch stores
		// 1.
		assertEquals(1, preferences().getInt("ConnectTheDots", 0));
		assertEquals("YOUR_START_INTERSTITIAL_AD_UNIT_ID", splash.START_INTERSTITIAL_ID);

		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing has started after 2.5 s; waitForNext then polls for up to about 5 s more until
		// HomeActivity starts.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(HomeActivity.class.getName(), waitForNext(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertTrue(SplashActivity.checkAd);
	}

	@Test
	public void fifthLaunchAsksForTheAlternateInterstitial() throws Exception
	{
		// A stored count of 4 makes this the fifth launch, which selects the alternate
		// interstitial id.
		preferences().edit().putInt("ConnectTheDots", 4).commit();
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		assertEquals(5, preferences().getInt("ConnectTheDots", 0));
		assertEquals("YOUR_ALTERNATE_INTERSTITIAL_AD_UNIT_ID", splash.START_INTERSTITIAL_ID);
		splash.active = false;
		waitForNext(splash);
	}

	private static SharedPreferences preferences()
	{
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static Intent waitForNext(SplashActivity splash) throws InterruptedException
	{
		Intent next = null;
		// Checks every 100 ms for at most 50 tries, about 5 s, and returns null if nothing
		// started.
		for (int i = 0; i < 50 && next == null; i++)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}
}
