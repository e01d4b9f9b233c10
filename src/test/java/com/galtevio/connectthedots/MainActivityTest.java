/*
 * Drives MainActivity's dot game under Robolectric with native graphics. It covers the loading
 * overlay, screen scaling, touch handling, sounds, hints, completion, navigation, the stored task
 * index and the preferences. Tests rebuild the star task's dots from TaskFactory, scaled by the
 * container width, and find the first dot by touching each in turn until number1 plays; they then
 * move through the rest in order. Sound checks read the SoundPool inside MainActivity.numberSound
 * and SoundManager by reflection. Pixels are read by drawing DrawView into a bitmap.
 */
package com.galtevio.connectthedots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
	/**
	 * These colours are read back from drawn pixels: the dot colour around a dot, and the line
	 * colour for segments and the hint.
	 */
	private static final int DOT_COLOR = Color.parseColor("#00008B");
	private static final int LINE_COLOR = Color.parseColor("#CC0000");

	private SharedPreferences mPreferences;
	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;
	/**
	 * The create listener fills this in creation order, so index 0 is the first MediaPlayer the
	 * activity made.
	 */
	private List<ShadowMediaPlayer> mPlayers = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp()
	{
		// The host's part: every clip that MediaPlayer is given exists.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
		// The default preferences, where tests seed task_index_3, sequence, caption and the sound
		// flags before start().
		mPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void opensWithOverlayThenShowsStoredTaskScaledWithButtons() throws Exception
	{
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
		View overlay = mActivity.findViewById(R.id.splash_screen);
		// Before the task loads, the overlay shows kids_bg at the 800x480 suffix, the background
		// shows sky_bg, navigation is hidden and PLAY_SCR is logged.
		assertEquals(R.drawable.kids_bg_800x480, shadowOf(overlay.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.sky_bg_800x480, drawableOf(R.id.bg));
		assertEquals(View.GONE, mActivity.findViewById(R.id.next_button).getVisibility());
		assertTrue(logged("screen=PLAY_SCR"));

		waitForTask();
		// Once loaded, the overlay is GONE and the background becomes the first task's scene.
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(R.drawable.sky, drawableOf(R.id.bg));
		// A width of 800 gives a ratio of 800 / 1250 = 0.64, and 750 x 0.64 = 480 for the height.
		assertEquals(800, mActivity.findViewById(R.id.task_container).getLayoutParams().width);
		assertEquals(480, mActivity.findViewById(R.id.task_container).getLayoutParams().height);
		assertNavigation(View.VISIBLE);
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land")
	public void smallScreenUsesTheFixedRatio() throws Exception
	{
		start();
		// On the small screen the container is 512 wide, a ratio of 512 / 1250 = 0.4096; 750 x
		// 0.4096 = 307.2, truncated to 307.
		assertEquals(512, mActivity.findViewById(R.id.task_container).getLayoutParams().width);
		assertEquals(307, mActivity.findViewById(R.id.task_container).getLayoutParams().height);
	}

	@Test
	public void drawableSuffixFollowsTheLongerSide()
	{
		// Boundary cases: 900 picks 1280x752 while 899 gives 800x480, 854 picks 854x480, and 800
		// keeps 800x480 while 799 drops to 480x320.
		String[][] cases = {{"w900dp-h500dp", "kids_bg_1280x752"},
				{"w899dp-h480dp", "kids_bg_800x480"}, {"w854dp-h480dp", "kids_bg_854x480"},
				{"w800dp-h480dp", "kids_bg_800x480"}, {"w799dp-h480dp", "kids_bg_480x320"}};
		for (String[] c : cases)
		{
			RuntimeEnvironment.setQualifiers(c[0]);
			// The qualifier string is the failure message, so a failing case is named;
			// getIdentifier returns 0 for a name with no resource.
			assertEquals(c[0], RuntimeEnvironment.getApplication().getResources().getIdentifier(
					c[1], "drawable", "com.galtevio.connectthedots"), DrawableUtils.getDrawableResourceByResolution(
					RuntimeEnvironment.getApplication().getResources(), "kids_bg"));
		}
	}

	@Test
	public void touchingTheDotsInOrderReachesThemAndDrawsTheLines() throws Exception
	{
		start();
		ShadowSoundPool numbers = pool(MainActivity.numberSound);
		ShadowSoundPool captions = pool(SoundManager.getInstance(mActivity));
		// Number clips and caption clips live in separate pools, and clearing the caption record
		// here isolates what the first dot plays.
		captions.clearPlayed();
		List<Point> dots = dots();
		int first = findFirstDot(dots);
		// Reaching the first dot plays the caption clip n1 and hides the navigation buttons while
		// the player connects.
		assertTrue(captions.wasResourcePlayed(R.raw.n1));
		assertNavigation(View.GONE);

		// A touch away from the next dot reaches none.
		touch(MotionEvent.ACTION_MOVE, new Point(0, 0));
		// Touching the dot two ahead, instead of the next one, also leaves number2 unplayed.
		touch(MotionEvent.ACTION_MOVE, dots.get((first + 2) % dots.size()));
		assertFalse(numbers.wasResourcePlayed(R.raw.number2));

		Point second = dots.get((first + 1) % dots.size());
		// The next dot in order plays number2 and its caption clip n2.
		touch(MotionEvent.ACTION_MOVE, second);
		assertTrue(numbers.wasResourcePlayed(R.raw.number2));
		assertTrue(captions.wasResourcePlayed(R.raw.n2));

		// Lifting the finger keeps the progress.
		touch(MotionEvent.ACTION_UP, second);
		Point third = dots.get((first + 2) % dots.size());
		// A new DOWN on the third dot continues the chain without touching the earlier dots again.
		touch(MotionEvent.ACTION_DOWN, third);
		touch(MotionEvent.ACTION_UP, third);
		assertTrue(numbers.wasResourcePlayed(R.raw.number3));
		Point from = dots.get(first);
		// The midpoint of the first segment is drawn in the line colour, so each connected pair
		// leaves a line.
		assertEquals(LINE_COLOR, pixel((from.x + second.x) / 2, (from.y + second.y) / 2));

		// Without progress for HINT_DELAY the next dot is hinted.
		Point fourth = dots.get((first + 3) % dots.size());
		// After 2900 ms the point 9 px above the fourth dot is still the dot colour; 200 ms later
		// the hint has turned it to the line colour.
		idle(2900);
		assertEquals(DOT_COLOR, pixel(fourth.x, fourth.y - 9));
		idle(200);
		assertEquals(LINE_COLOR, pixel(fourth.x, fourth.y - 9));
	}

	@Test
	public void lastDotCompletesTheTask() throws Exception
	{
		start();
		ShadowSoundPool captions = pool(SoundManager.getInstance(mActivity));
		connectAll();
		// Connecting every dot starts the first MediaPlayer, shows the picture view and logs
		// CONNECT_COMPLETED.
		assertEquals(ShadowMediaPlayer.State.STARTED, mPlayers.get(0).getState());
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.image).getVisibility());
		assertTrue(logged("CONNECT_COMPLETED"));

		captions.clearPlayed();
		idle(600);
		// After 600 ms a replica clip has played and navigation is back, but the picture's name
		// has not played yet.
		assertTrue(replicaPlayed(captions));
		assertFalse(captions.wasResourcePlayed(R.raw.star));
		assertNavigation(View.VISIBLE);
		idle(2200);
		// After 2200 ms more, 2800 ms in all, the picture's name clip plays.
		assertTrue(captions.wasResourcePlayed(R.raw.star));
	}

	@Test
	public void previousAndNextWrapAroundAndHomeAndBackClose() throws Exception
	{
		start();
		mActivity.findViewById(R.id.prev_button).performClick();
		// The three tasks wrap around: prev from the first (sky) goes to the last (sea), next
		// returns to sky, and next again gives meadow.
		assertEquals(R.drawable.sea, drawableOf(R.id.bg));
		mActivity.findViewById(R.id.next_button).performClick();
		assertEquals(R.drawable.sky, drawableOf(R.id.bg));
		mActivity.findViewById(R.id.next_button).performClick();
		assertEquals(R.drawable.meadow, drawableOf(R.id.bg));
		assertTrue(logged("label=NEXT"));

		// The menu key shows or hides the navigation buttons.
		pressMenu();
		assertNavigation(View.GONE);
		pressMenu();
		assertNavigation(View.VISIBLE);

		mActivity.findViewById(R.id.home_button).performClick();
		assertTrue(mActivity.isFinishing());
		mController.pause().stop().destroy();
		// Destroying the activity moves its first MediaPlayer to END.
		assertEquals(ShadowMediaPlayer.State.END, mPlayers.get(0).getState());
		start();
		// A new instance closes on the back key alone.
		mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void taskIndexIsStoredOnPauseAndRestoredOnResume() throws Exception
	{
		mPreferences.edit().putInt("task_index_3", 2).commit();
		start();
		// The stored index 2 opens the third task, sea; after prev, index 1 is saved when the
		// activity pauses.
		assertEquals(R.drawable.sea, drawableOf(R.id.bg));
		mActivity.findViewById(R.id.prev_button).performClick();
		mController.pause();
		assertEquals(1, mPreferences.getInt("task_index_3", -1));

		mPreferences.edit().putInt("task_index_3", 3).commit();
		start();
		// A stored 3 is past the last task, yet the activity opens sky, the first task.
		assertEquals(R.drawable.sky, drawableOf(R.id.bg));
	}

	@Test
	public void tappingThePicturePlaysItsName() throws Exception
	{
		start();
		ShadowSoundPool captions = pool(SoundManager.getInstance(mActivity));
		captions.clearPlayed();
		mActivity.findViewById(R.id.image).performClick();
		// Tapping the picture plays its name clip even before any dot is connected.
		assertTrue(captions.wasResourcePlayed(R.raw.star));
	}

	@Test
	public void preferencesShapeTheCaptionsAndSounds() throws Exception
	{
		// With sequence set to "2,2", the first two dots play the caption clips n2 and n4 rather
		// than n1 and n2.
		mPreferences.edit().putString("sequence", "2,2").commit();
		start();
		ShadowSoundPool captions = pool(SoundManager.getInstance(mActivity));
		captions.clearPlayed();
		List<Point> dots = dots();
		int first = findFirstDot(dots);
		touch(MotionEvent.ACTION_MOVE, dots.get((first + 1) % dots.size()));
		assertTrue(captions.wasResourcePlayed(R.raw.n2));
		assertTrue(captions.wasResourcePlayed(R.raw.n4));

		// With upper_case the captions become letters; the first dot plays clip a, because
		// getSoundName returns the lowercase letter.
		mPreferences.edit().putString("caption", "upper_case").commit();
		start();
		captions.clearPlayed();
		findFirstDot(dots);
		assertTrue(captions.wasResourcePlayed(R.raw.a));
		assertEquals("A", new LettersCaptionStrategy(true).getCaption(0));
		assertEquals("a", new LettersCaptionStrategy(false).getCaption(0));

		// With the three flags off, number clips still play. Even after 3000 ms, no caption,
		// replica or picture-name clip plays.
		mPreferences.edit().putBoolean("sound_enabled", false).putBoolean("sound_on_appearing_enabled", false)
				.putBoolean("voice_for_image_enabled", false).commit();
		start();
		captions.clearPlayed();
		connectAll();
		idle(3000);
		assertTrue(pool(MainActivity.numberSound).wasResourcePlayed(R.raw.number1));
		assertFalse(captions.wasResourcePlayed(R.raw.a));
		assertFalse(replicaPlayed(captions));
		assertFalse(captions.wasResourcePlayed(R.raw.star));
	}

	@Test
	public void volumeKeysChangeTheMusicStream() throws Exception
	{
		start();
		AudioManager audio = mActivity.getSystemService(AudioManager.class);
		// The same one-step volume change as on the home screen, here from inside the game.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		mActivity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		mActivity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	private void start() throws Exception
	{
		// Each call replaces mController and mActivity with a new, fully set-up activity, then
		// waits for its task.
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
		waitForTask();
	}

	private void waitForTask() throws Exception
	{
		// Polls at most 250 times. Each poll sleeps 20 ms of real time for background loading and
		// advances the looper 100 ms, until the overlay stops being VISIBLE; if it never hides,
		// the method returns without failing.
		for (int i = 0; i < 250 && mActivity.findViewById(R.id.splash_screen).getVisibility() == View.VISIBLE; i++)
		{
			Thread.sleep(20);
			idle(100);
		}
	}

	private static void idle(int millis)
	{
		// Advances the paused main looper's clock and runs the delayed messages that fall due
		// within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The current task's dots, in task order, as the screen scales them. */
	private List<Point> dots()
	{
		// The ratio is container width over the layout width of 1250; at 800 wide, 0.64 maps the
		// star's {625, 55} to (400, 35).
		float ratio = mActivity.findViewById(R.id.task_container).getLayoutParams().width / 1250f;
		List<Point> dots = new ArrayList<Point>();
		// This always takes task 0 from a new factory, so the points match the screen only while
		// the star task is shown.
		for (int[] dot : new TaskFactory(mActivity).createTasks().get(0).getDots())
		{
			dots.add(new Point((int) (dot[0] * ratio), (int) (dot[1] * ratio)));
		}
		return dots;
	}

	/** Touches each dot until one is reached: the first, as the screen rotated them. */
	private int findFirstDot(List<Point> dots) throws Exception
	{
		ShadowSoundPool numbers = pool(MainActivity.numberSound);
		numbers.clearPlayed();
		for (int i = 0; i < dots.size(); i++)
		{
			touch(MotionEvent.ACTION_DOWN, dots.get(i));
			// Hearing number1 marks the dot as reached; if it never plays after every dot has been
			// touched, the test fails.
			if (numbers.wasResourcePlayed(R.raw.number1))
			{
				return i;
			}
		}
		throw new AssertionError("no dot reached");
	}

	private void connectAll() throws Exception
	{
		List<Point> dots = dots();
		int first = findFirstDot(dots);
		for (int i = 1; i < dots.size(); i++)
		{
			// Moves from the first dot through the rest in order, wrapping past the end of the
			// list, without lifting the finger.
			touch(MotionEvent.ACTION_MOVE, dots.get((first + i) % dots.size()));
		}
	}

	private void touch(int action, Point point)
	{
		// Coordinates are view-local and both event times are 0; the event goes straight to
		// DrawView.
		mActivity.findViewById(R.id.draw_view).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, action, point.x, point.y, 0));
	}

	private void pressMenu()
	{
		View decor = mActivity.getWindow().getDecorView();
		// Sending MENU down and then up through the decor view gives the activity a full key
		// press.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	private int pixel(int x, int y)
	{
		View view = mActivity.findViewById(R.id.draw_view);
		// Each call draws DrawView into a new bitmap, so the pixel shows the current state; native
		// graphics mode makes the pixels real.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	private int drawableOf(int id)
	{
		// Returns the resource id that the ImageView's drawable was created from.
		return shadowOf(((ImageView) mActivity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void assertNavigation(int visibility)
	{
		assertEquals(visibility, mActivity.findViewById(R.id.prev_button).getVisibility());
		assertEquals(visibility, mActivity.findViewById(R.id.next_button).getVisibility());
		assertEquals(visibility, mActivity.findViewById(R.id.home_button).getVisibility());
	}

	private boolean replicaPlayed(ShadowSoundPool captions)
	{
		for (int i = 1; i <= 28; i++)
		{
			// Looks up correct1 to correct28 by name; a missing name gives id 0, which counts as
			// not played.
			if (captions.wasResourcePlayed(mActivity.getResources().getIdentifier(
					"correct" + i, "raw", mActivity.getPackageName())))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean logged(String text)
	{
		return ShadowLog.getLogsForTag("Tracker").stream().anyMatch(item -> item.msg.contains(text));
	}

	private static ShadowSoundPool pool(Object soundManager) throws Exception
	{
		// Reads the private mSoundPool field by reflection, so both MainActivity.numberSound and
		// SoundManager's instance must keep a field with that name.
		Field field = soundManager.getClass().getDeclaredField("mSoundPool");
		field.setAccessible(true);
		return shadowOf((SoundPool) field.get(soundManager));
	}
}
