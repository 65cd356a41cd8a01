/*
 * Requests go through one handler that tests the path in a fixed order: analytics, posted log-ins
 * and messages, then /adupon/j/ before the wider /adupon/ prefix, and last a file under the site
 * folder whose canonical path must stay inside it, or else a 404. Every exchange is closed in a
 * finally block. Hits and messages land in synchronized lists that tests can read while requests
 * add to them. Call start before sending requests and stop afterwards.
 */
package stubhost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stub host: a small HTTP server on 127.0.0.1 standing in for the app's back end and the feed
 * sites it reads. It serves the files of one site folder (feeds, images, the live config at
 * config/BUILD/config.json, pages), answers the two analytics session urls with 200 and records
 * each hit with its query, checks log-ins posted to /login against the site's users.txt
 * ("user:password" lines), records messages posted to /message/NAME, and answers /adupon/ ad
 * requests with a plain sample ad. Settings: -Dsite=DIR (default stubs/site), -Dport=N (default
 * 8085, the port the shipped config.json names).
 */
public class StubHost {

	public final List<String> analyticsHits = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	private final File site;
	private final HttpServer server;

	public StubHost(File site, int port) throws IOException {
		this.site = site;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static StubHost fromSettings() throws IOException {
		return new StubHost(new File(System.getProperty("site", "stubs/site")), Integer.getInteger("port", 8085));
	}

	public File getSite() {
		return site;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			boolean post = exchange.getRequestMethod().equals("POST");
			if (path.startsWith("/analytics/")) {
				analyticsHits.add(path + "?" + exchange.getRequestURI().getQuery());
				send(exchange, 200, "text/plain", "OK");
			} else if (post && path.equals("/login")) {
				Map<String, String> form = form(exchange);
				boolean ok = new File(site, "users.txt").exists()
						&& Files.readAllLines(new File(site, "users.txt").toPath()).contains(form.get("username") + ":" + form.get("password"));
				send(exchange, 200, "application/json", "{\"authenticated\":" + ok + "}");
			} else if (post && path.startsWith("/message/")) {
				messages.add(path.substring("/message/".length()) + ":" + form(exchange).get("message"));
				send(exchange, 200, "application/json", "{\"posted\":true}");
			} else if (path.startsWith("/adupon/j/")) {
				send(exchange, 200, "text/javascript", "document.write('<div style=\"background:#FF8800;height:50px\">Sample ad</div>');");
			} else if (path.startsWith("/adupon/")) {
				send(exchange, 200, "text/html", "<html><body style=\"margin:0;background:#FF8800\">Sample ad</body></html>");
			} else {
				File file = new File(site, path);
				if (post || !file.isFile() || !file.getCanonicalPath().startsWith(site.getCanonicalPath())) {
					send(exchange, 404, "text/plain", "Not found");
				} else {
					send(exchange, 200, type(file.getName()), Files.readAllBytes(file.toPath()));
				}
			}
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static String type(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".xml") ? "application/xml" : n.endsWith(".json") ? "application/json"
				: n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
				: n.endsWith(".wav") ? "audio/x-wav" : n.endsWith(".html") ? "text/html" : "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
