/*
 * Stand-in for the update and download server that update.UpdateChecker and
 * service.DownloadService talk to; it runs on loopback only (127.0.0.1).
 *
 * It holds the version, file and message given at its start and computes its replies from them:
 * - POST /update (form: channelId, version, imei, un): when its version is newer than the posted
 *   one, {"version", "url", "message"} with the url of its file; otherwise {"version"} alone.
 * - GET /file: the file, from the offset of a "Range: bytes=N-" header (206 with Content-Range).
 * - GET /redirect: 302 to /file.
 *
 * Start: java stubs/updateserver/UpdateServer.java <version> <file> [message] [port]
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {
	private final String version;
	private final String file;
	private final String message;
	private HttpServer server;

	public UpdateServer(String version, String file, String message) {
		this.version = version;
		this.file = file;
		this.message = message;
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/update", this::update);
		server.createContext("/file", this::file);
		server.createContext("/redirect", this::redirect);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The address the launcher's update_url setting takes. */
	public String updateUrl() {
		return base() + "/update";
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void update(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String posted = form.getOrDefault("version", "");
		String reply;
		if (newer(version, posted)) {
			reply = "{\"version\":" + quote(version) + ",\"url\":" + quote(base() + "/redirect")
					+ ",\"message\":" + quote(message) + "}";
		} else {
			reply = "{\"version\":" + quote(version) + "}";
		}
		send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private void redirect(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().set("Location", base() + "/file");
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	private void file(HttpExchange exchange) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			long length = in.length();
			long from = 0;
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes=")) {
				// Only the start is read: "bytes=100-199" still sends from 100 to the end, where
				// an HTTP server would stop at 199.
				from = Long.parseLong(range.substring(6, range.indexOf('-')));
			}
			byte[] data = new byte[(int) (length - from)];
			in.seek(from);
			in.readFully(data);
			// Any Range header gives 206, even one not in bytes= form, which an HTTP server would
			// ignore and answer with 200.
			if (range != null) {
				exchange.getResponseHeaders().set("Content-Range",
						"bytes " + from + "-" + (length - 1) + "/" + length);
			}
			send(exchange, range != null ? 206 : 200, "application/octet-stream", data);
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	/** Dotted versions compared number by number, a missing part as 0. */
	private static boolean newer(String held, String posted) {
		String[] a = held.split("\\.");
		String[] b = posted.isEmpty() ? new String[0] : posted.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		UpdateServer server = new UpdateServer(args[0], args[1], args.length > 2 ? args[2] : "");
		server.start(args.length > 3 ? Integer.parseInt(args[3]) : 8080);
		System.out.println("update_url = " + server.updateUrl());
	}
}
