// Stand-in for the ad network's servers (offers, logos, privacy pages, lead posts, statistics).
// Run by hand: java stubs/server/adserver/AdServer.java [port]   (default 4567, binds 127.0.0.1)
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer
{
	private static final String OFFERS = "stubs/server/adserver/offers.json";

	private final int requestedPort;
	private final List<Map<String, String>> leads = Collections.synchronizedList(new ArrayList<>());
	private final List<String> stats = Collections.synchronizedList(new ArrayList<>());
	private HttpServer server;

	public AdServer(int port)
	{
		this.requestedPort = port;
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 4567;
		AdServer adServer = new AdServer(port);
		adServer.start();
		Thread.currentThread().join();
	}

	public synchronized void start() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
		server.createContext("/", this::handle);
		server.start();
		System.out.println("AdServer listening on http://127.0.0.1:" + port() + "/");
	}

	public synchronized void stop()
	{
		if (server != null)
		{
			server.stop(0);
			server = null;
		}
	}

	public synchronized int port()
	{
		return server != null ? server.getAddress().getPort() : requestedPort;
	}

	public List<Map<String, String>> leads()
	{
		synchronized (leads)
		{
			return new ArrayList<>(leads);
		}
	}

	public List<String> stats()
	{
		synchronized (stats)
		{
			return new ArrayList<>(stats);
		}
	}

	public void clear()
	{
		leads.clear();
		stats.clear();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getRawPath();
			String query = exchange.getRequestURI().getRawQuery();
			boolean get = "GET".equals(exchange.getRequestMethod());
			if (path.startsWith("/bpost"))
			{
				leads.add(parseQuery(query));
				send(exchange, 200, "text/plain; charset=utf-8", bytes("OK"));
			}
			else if (path.startsWith("/stats"))
			{
				stats.add(query != null ? path + "?" + query : path);
				send(exchange, 200, "text/plain; charset=utf-8", bytes("OK"));
			}
			else if (get && path.startsWith("/ads/json/") && path.length() > "/ads/json/".length())
			{
				String n = parseQuery(query).get("numOffers");
				send(exchange, 200, "application/json; charset=utf-8", bytes(offers(n == null ? 1 : Integer.parseInt(n.trim()))));
			}
			else if (get && path.startsWith("/logos/") && path.endsWith(".png"))
			{
				send(exchange, 200, "image/png", logo(path));
			}
			else if (get && path.startsWith("/privacy/") && path.endsWith(".html"))
			{
				String name = escape(URLDecoder.decode(path.substring("/privacy/".length(), path.length() - 5), StandardCharsets.UTF_8));
				send(exchange, 200, "text/html; charset=utf-8", bytes("<!DOCTYPE html><html><head><title>Privacy policy " + name
						+ "</title></head><body><h1>Privacy policy " + name + "</h1><p>This is the privacy policy for offer "
						+ name + " of the stand-in ad network.</p></body></html>"));
			}
			else if (get && path.equals("/recorded"))
			{
				send(exchange, 200, "text/plain; charset=utf-8", bytes(recorded()));
			}
			else
			{
				send(exchange, 404, "text/plain; charset=utf-8", bytes("Not found"));
			}
		}
		catch (RuntimeException e)
		{
			send(exchange, 400, "text/plain; charset=utf-8", bytes("Bad request: " + e));
		}
	}

	private String offers(int count) throws IOException
	{
		List<String> all = splitArray(new String(Files.readAllBytes(Paths.get(OFFERS)), StandardCharsets.UTF_8));
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < count && !all.isEmpty(); i++)
		{
			if (i > 0)
				out.append(',');
			out.append(all.get(i % all.size()));
		}
		return out.append(']').toString();
	}

	/** Splits a JSON array's text into the raw text of its top-level elements. */
	private static List<String> splitArray(String json)
	{
		List<String> elements = new ArrayList<>();
		int depth = 0;
		int start = -1;
		boolean inString = false;
		for (int i = 0; i < json.length(); i++)
		{
			char c = json.charAt(i);
			if (inString)
			{
				if (c == '\\')
					i++;
				else if (c == '"')
					inString = false;
				continue;
			}
			if (c == '"')
				inString = true;
			if (c == '[' || c == '{')
			{
				depth++;
				if (depth == 1)
					start = i + 1;
			}
			else if (c == ']' || c == '}' || (c == ',' && depth == 1))
			{
				if (depth == 1 && start >= 0)
				{
					String element = json.substring(start, i).trim();
					if (!element.isEmpty())
						elements.add(element);
					start = i + 1;
				}
				if (c != ',')
					depth--;
			}
		}
		return elements;
	}

	private static byte[] logo(String name) throws IOException
	{
		int rgb = 0xFF000000 | (name.hashCode() * 0x9E3779B1 >>> 8);
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 48; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private String recorded()
	{
		StringBuilder out = new StringBuilder();
		List<Map<String, String>> leadList = leads();
		out.append("Leads (").append(leadList.size()).append("):\n");
		for (Map<String, String> lead : leadList)
			out.append("  ").append(lead).append('\n');
		List<String> statList = stats();
		out.append("Stats (").append(statList.size()).append("):\n");
		for (String stat : statList)
			out.append("  ").append(stat).append('\n');
		return out.toString();
	}

	private static Map<String, String> parseQuery(String rawQuery)
	{
		Map<String, String> params = new LinkedHashMap<>();
		if (rawQuery == null || rawQuery.isEmpty())
			return params;
		for (String pair : rawQuery.split("&"))
		{
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] bytes(String text)
	{
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
	{
		exchange.getRequestBody().readAllBytes();
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
