/*
 * Stand-in for the camera vendor's update and report server (app.camera-vendor.example and
 * app.example), which can't be had here. Tests and the start runner start it in-process on a free
 * loopback port; start() points the JVM's HTTP proxy at it, so the app's own URLs reach it
 * unchanged. It answers from latest.properties and serves the files beside it, and keeps every
 * report and feedback it accepts for the one that started it to read back.
 */
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorServer {
	public static final File DATA = new File("stubs/vendor");
	private static final String API = "/index/api/index/";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
	private final Properties latest = new Properties();
	private final List<JSONObject> kept = new ArrayList<JSONObject>();
	private HttpServer server;

	/** Starts on a free loopback port and sends the JVM's plain HTTP there. */
	public void start() throws IOException {
		try (Reader in = new FileReader(new File(DATA, "latest.properties"))) {
			latest.load(in);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(API, this::api);
		server.createContext("/download/", this::download);
		server.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** The bodies accepted so far at one endpoint, e.g. "Feedback", "Dynamic" or "Moduledb". */
	public List<JSONObject> kept(String endpoint) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (kept) {
			for (JSONObject body : kept) {
				if (endpoint.equals(body.optString("endpoint"))) {
					found.add(body.optJSONObject("body"));
				}
			}
		}
		return found;
	}

	/**
	 * Bodies are Base64 of a JSON text (HttpJSONPoster) or the JSON text itself (HttpPostHelper);
	 * the answer's state is 200 only for a body it can use.
	 */
	private void api(HttpExchange exchange) throws IOException {
		String endpoint = exchange.getRequestURI().getPath().substring(API.length());
		JSONObject answer = new JSONObject();
		try {
			answer.put("state", 400);
			byte[] raw = exchange.getRequestBody().readAllBytes();
			String text = new String(raw, StandardCharsets.UTF_8).trim();
			JSONObject body = new JSONObject(text.startsWith("{") ? text : new String(Base64.getMimeDecoder().decode(raw), StandardCharsets.UTF_8));
			switch (endpoint) {
			case "Appversion":
				latest(body.getJSONObject("appversion").getInt("mold"), exchange.getRequestHeaders().getFirst("Host"), answer);
				break;
			case "Feedback":
				JSONObject feedback = body.getJSONObject("feedback");
				if (!feedback.optString("content").trim().isEmpty() && !feedback.optString("linkway").trim().isEmpty()) {
					keep(endpoint, body, answer);
				}
				break;
			case "Dynamic":
				body.getJSONObject("dynamic");
				keep(endpoint, body, answer);
				break;
			case "Moduledb":
				body.getJSONObject("systemsetting");
				keep(endpoint, body, answer);
				break;
			default:
				answer.put("state", 404);
			}
		} catch (JSONException | IllegalArgumentException e) {
			// not Base64 of the JSON it expects: the state stays 400
		}
		reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
	}

	/** mold 4 asks for the latest firmware, 1 for the latest app. */
	private void latest(int mold, String host, JSONObject answer) throws JSONException {
		String kind = mold == 4 ? "firmware" : mold == 1 ? "app" : null;
		if (kind == null) {
			return;
		}
		JSONObject data = new JSONObject();
		data.put("version", latest.getProperty(kind + ".version"));
		data.put("path", "http://" + host + "/download/" + latest.getProperty(kind + ".file"));
		data.put("remarks", latest.getProperty(kind + ".remarks"));
		data.put("appkey", Integer.parseInt(latest.getProperty(kind + ".appkey")));
		answer.put("curupgrade", Integer.parseInt(latest.getProperty(kind + ".upgrade")));
		answer.put("data", data);
		answer.put("state", 200);
	}

	private void keep(String endpoint, JSONObject body, JSONObject answer) throws JSONException {
		synchronized (kept) {
			kept.add(new JSONObject().put("endpoint", endpoint).put("body", body));
		}
		answer.put("state", 200);
	}

	/** Serves a file of the data folder from the byte a "Range: bytes=N-" asks for. */
	private void download(HttpExchange exchange) throws IOException {
		File file = new File(DATA, new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile() || file.getName().endsWith(".java") || file.getName().endsWith(".properties")) {
			reply(exchange, 404, new byte[0], "text/plain");
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher from = RANGE.matcher(range == null ? "" : range);
		if (from.matches() && Integer.parseInt(from.group(1)) < bytes.length) {
			int start = Integer.parseInt(from.group(1));
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
			byte[] rest = new byte[bytes.length - start];
			System.arraycopy(bytes, start, rest, 0, rest.length);
			reply(exchange, 206, rest, "application/octet-stream");
		} else {
			reply(exchange, 200, bytes, "application/octet-stream");
		}
	}

	private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
