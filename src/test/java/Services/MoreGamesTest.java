/*
 * Runs HomeActivity against a local MoreGamesServer to check the more-games gallery and the quit
 * dialog's banner, both with a list and without one. It also tests the list parser, the rate-game
 * links and HttpConnection's GET, POST and DELETE. setUp points Config.more_games_url at the
 * server, swaps the AsyncTask executor and resets TaskGetNewGame's static flags. tearDown stops
 * whichever server mServer holds last and sets Config.shop back to 1.
 */
package Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;

import com.galtevio.connectthedots.HomeActivity;
import com.galtevio.connectthedots.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import moregames.MoreGamesServer;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest
{
	private MoreGamesServer mServer;

	@Before
	public void setUp() throws Exception
	{
		mServer = new MoreGamesServer();
		// Each test must set this before any activity is built, because the list fetch reads the
		// URL from Config.
		Config.more_games_url = mServer.getListUrl();
		// The list task runs at once, on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Resetting these statics makes each test start as if no list had loaded.
		TaskGetNewGame.can_show_list_game = false;
		TaskGetNewGame.length_list_quit = 0;
	}

	@After
	public void tearDown()
	{
		mServer.stop();
		// Only some tests switch the shop; restoring 1 keeps later tests on the store links that
		// shop 1 gives.
		Config.shop = 1;
	}

	@Test
	public void loadedListShowsTheGamesAndTheirLinksOpen()
	{
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// By now the list has loaded, and pausing and resuming runs the activity's resume path
		// again with it.
		controller.pause().resume();

		Gallery gallery = home.findViewById(R.id.gallery);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		// The server's list yields three gallery entries, and the third icon has a decoded bitmap.
		assertEquals(3, gallery.getAdapter().getCount());
		assertNotNull(TaskGetNewGame.list_bm_icon[2]);
		// Clicking position 1 opens the second game's store page, and the latest Tracker entry
		// carries the NEXT label.
		gallery.performItemClick(null, 1, 1);
		assertEquals("market://details?id=com.example.colors", shadowOf(home).getNextStartedActivity().getDataString());
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(ShadowLog.getLogsForTag("Tracker").size() - 1).msg
				.contains("label=NEXT"));

		// The quit dialog's banner shows an image and opens a store page for one of the listed
		// quit games.
		MoreGameView banner = quitBanner(home);
		assertNotNull(banner.getDrawable());
		banner.performClick();
		assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://details?id=com.example."));
	}

	@Test
	public void withoutListTheGalleryStaysHiddenAndTheDialogHasNoBanner() throws Exception
	{
		// With the server stopped first, the fetch fails: the gallery stays GONE and the banner
		// has neither an image nor a click listener.
		mServer.stop();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().resume();
		assertFalse(TaskGetNewGame.can_show_list_game);
		assertEquals(View.GONE, controller.get().findViewById(R.id.gallery).getVisibility());
		MoreGameView banner = quitBanner(controller.get());
		assertNull(banner.getDrawable());
		assertFalse(banner.hasOnClickListeners());

		// An answer that is not a list fails to parse and gives no list.
		mServer = new MoreGamesServer();
		// This swaps the query suffix for another path, keeping the host and port of the fresh
		// server; mServer now holds that server, so tearDown stops it.
		Config.more_games_url = mServer.getListUrl().replace("/?id=31", "/nothing");
		// doInBackground is called directly, outside any executor, so its return value can be
		// checked.
		assertEquals("", new TaskGetNewGame().doInBackground());
	}

	@Test
	public void listLayoutGivesEachPart()
	{
		TaskGetNewGame task = new TaskGetNewGame();
		// Per the assertions, the packed string holds icon links, icon images, quit links and quit
		// images in that order. The counts follow the filled entries: 3 icons and 2 quit games.
		task.ExtractData("l1|l2|l3||i1|i2|i3|||q1|q2||b1|b2||||");
		assertEquals(3, TaskGetNewGame.length_list_icon);
		assertEquals("l3", TaskGetNewGame.list_icon_link[2]);
		assertEquals("i2", task.list_icon_img[1]);
		assertEquals(2, TaskGetNewGame.length_list_quit);
		assertEquals("q2", TaskGetNewGame.list_quit_link[1]);
		assertEquals("b1", task.list_quit_img[0]);
	}

	@Test
	public void rateGameOpensTheAppsStorePage()
	{
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// The store activity is started from the HomeActivity just set up; with shop 2, the same
		// call uses the other store's URI scheme.
		Shop.RateGame();
		assertEquals("market://details?id=com.example.memorykids", shadowOf(home).getNextStartedActivity().getDataString());
		Config.shop = 2;
		Shop.RateGame();
		assertEquals("samsungapps://ProductDetail/com.example.memorykids",
				shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void httpConnectionSendsGetPostAndDelete() throws Exception
	{
		// Binding the loopback address to port 0 picks a free port, which is read back below to
		// build the URL.
		HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		echo.createContext("/", exchange -> {
			// The echo reply is the method, the raw query and the request body joined by spaces,
			// so each assertion shows where the parameters went.
			byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		echo.start();
		String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/games";
		Bundle params = new Bundle();
		params.putString("name", "Ann Lee");
		try
		{
			// The lowercase "get" still goes out as GET, with the Bundle encoded into the query
			// and spaces as +. POST sends the parameters as the body with no query, and DELETE
			// sends neither.
			assertEquals("GET name=Ann+Lee ", HttpConnection.open(url, "get", params));
			assertEquals("POST null name=Ann+Lee", HttpConnection.open(url, "POST", params));
			assertEquals("DELETE null ", HttpConnection.open(url, "DELETE", params));
		}
		finally
		{
			// Runs in finally with delay 0, so the port is freed even when an assertion fails.
			echo.stop(0);
		}
	}

	private static MoreGameView quitBanner(HomeActivity home)
	{
		// The exit button opens the quit dialog, whose custom view is the MoreGameView banner.
		home.findViewById(R.id.button_exit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return (MoreGameView) shadowOf(dialog).getView();
	}
}
