/*
 * Stand-in for the more-games list server that TaskGetNewGame reads. On a loopback port it answers
 * the list request with the games in data/games.txt, in the layout that TaskGetNewGame.FindAllPos
 * reads ("icon links||icon images|||quit links||quit images||||", items split by '|'), and serves
 * the images named there as application/octet-stream.
 */
package moregames;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves, on a system-chosen loopback port, a list built from data/games.txt at "/" and any .png
 * file under the data folder; other paths get 404. The constructor starts serving at once, and
 * stop ends it.
 */
public class MoreGamesServer
{
	private static final Path DATA = Paths.get("stubs", "moregames", "data");

	private final HttpServer mServer;

	public MoreGamesServer() throws IOException
	{
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** The address of the list, for Config.more_games_url. */
	public String getListUrl()
	{
		return getAddress() + "/?id=31";
	}

	public void stop()
	{
		mServer.stop(0);
	}

	private String getAddress()
	{
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Path image = DATA.resolve(path.substring(1));
		byte[] body;
		if (path.equals("/"))
		{
			body = list().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
		}
		else if (path.endsWith(".png") && Files.isRegularFile(image))
		{
			body = Files.readAllBytes(image);
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, body.length);
		}
		else
		{
			body = "not found".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(404, body.length);
		}
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private String list() throws IOException
	{
		List<String> links = new ArrayList<String>();
		List<String> icons = new ArrayList<String>();
		List<String> banners = new ArrayList<String>();
		for (String line : Files.readAllLines(DATA.resolve("games.txt")))
		{
			if (line.isBlank() || line.startsWith("#"))
			{
				continue;
			}
			String[] game = line.trim().split("\\s+");
			links.add(game[0]);
			icons.add(getAddress() + "/" + game[1]);
			banners.add(getAddress() + "/" + game[2]);
		}
		return String.join("|", links) + "||" + String.join("|", icons) + "|||"
				+ String.join("|", links) + "||" + String.join("|", banners) + "||||";
	}
}
