// Stand-in for the ad server that Settings.SERVER names, which can't be reached here.
// It listens on loopback at the port of that setting, answers from a data file
// (stubs/ads.properties by default) and keeps every request it got, in order.
package adserver;

import com.fentezo.library.Settings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StubAdServer {
	public static final String DEFAULT_DATA = "stubs/ads.properties";

	public static class Request {
		public final String method;
		public final String path;
		public final String body;

		Request(String method, String path, String body) {
			this.method = method;
			this.path = path;
			this.body = body;
		}

		@Override
		public String toString() {
			return method + " " + path + (body.isEmpty() ? "" : " " + body);
		}
	}

	private final Properties data = new Properties();
	private final List<Request> requests = new ArrayList<Request>();
	private final HttpServer server;

	private StubAdServer(String dataFile) throws IOException {
		try (InputStream in = new FileInputStream(dataFile)) {
			data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				URI.create(Settings.SERVER).getPort()), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static StubAdServer start(String dataFile) throws IOException {
		return new StubAdServer(dataFile);
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery() != null ? exchange.getRequestURI().getQuery() : "";
		String value = query.substring(query.indexOf('=') + 1);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		synchronized (this) {
			requests.add(new Request(method, path + (query.isEmpty() ? "" : "?" + query), body));
		}
		String answer = null;
		try {
			if (method.equals("POST") && path.equals("/users/ad") && query.startsWith("unit="))
				answer = ad(value).toString();
			else if (method.equals("POST") && path.equals("/users/session")
					&& (query.equals("mode=start") || query.equals("mode=new")))
				answer = new JSONObject().put("reward", Integer.parseInt(data.getProperty("reward", "0"))).toString();
			else if (method.equals("GET") && (path.equals("/track/show") || path.equals("/track/click"))
					&& data.containsKey(value + ".body"))
				answer = "";
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = (answer != null ? answer : "not found").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer != null ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject ad(String unit) throws JSONException {
		JSONObject ad = new JSONObject().put("body", data.getProperty(unit + ".body", ""));
		if (data.containsKey(unit + ".body")) {
			ad.put("on_show_url", Settings.SERVER + "track/show?unit=" + unit);
			ad.put("on_click_url", Settings.SERVER + "track/click?unit=" + unit);
			ad.put("refresh_time", Integer.parseInt(data.getProperty(unit + ".refresh")));
			ad.put("platform_w", Integer.parseInt(data.getProperty(unit + ".width")));
			ad.put("platform_h", Integer.parseInt(data.getProperty(unit + ".height")));
		}
		return ad;
	}
}
