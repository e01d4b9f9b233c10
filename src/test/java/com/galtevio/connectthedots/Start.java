package com.galtevio.connectthedots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import Services.Config;
import Services.TaskGetNewGame;
import moregames.MoreGamesServer;

/**
 * Starts the app as Android would, on a landscape device (mvn test -Dtest=Start): the more-games
 * stand-in, then the launcher activity that the manifest names, then each screen that the app opens,
 * with a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		MoreGamesServer server = new MoreGamesServer();
		Config.more_games_url = server.getListUrl();
		// The host's part: every clip that MediaPlayer is given exists.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));

		Context context = RuntimeEnvironment.getApplication();
		ActivityController<?> splash = open(
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), "splash");

		// The splash opens the home screen after its wait, and finishes.
		ActivityController<?> home = next(splash.get(), 4000);
		splash.pause().stop().destroy();
		home.setup();
		for (int i = 0; i < 50 && !TaskGetNewGame.can_show_list_game; i++)
		{
			idle(100);
		}
		screen(home.get(), "home");

		home.get().findViewById(R.id.play_button).performClick();
		ActivityController<?> game = next(home.get(), 0);
		home.pause();
		game.setup();
		home.stop();
		idle(3000);
		screen(game.get(), "game");

		// The game's Home button finishes it, and the home screen comes back with the offered games.
		game.get().findViewById(R.id.home_button).performClick();
		game.pause();
		home.restart().resume();
		game.stop().destroy();
		idle(100);
		screen(home.get(), "home_again");
		server.stop();
	}

	private static ActivityController<?> open(Intent intent, String name) throws Exception
	{
		ActivityController<?> controller = controllerFor(intent).setup();
		idle(100);
		screen(controller.get(), name);
		return controller;
	}

	/** The activity that the given one starts within the wait, not yet created. */
	private static ActivityController<?> next(Activity from, int waitMillis) throws Exception
	{
		Intent intent = null;
		for (int waited = 0; intent == null && waited <= waitMillis; waited += 100)
		{
			idle(100);
			intent = shadowOf(from).getNextStartedActivity();
		}
		return controllerFor(intent);
	}

	private static ActivityController<?> controllerFor(Intent intent) throws Exception
	{
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	private static void idle(int millis) throws InterruptedException
	{
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void screen(Activity activity, String name) throws Exception
	{
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
