/*
 * Stand-in for the content server behind http://api.example, which can't be had here. It answers
 * /mobileErge/packageItemData from the catalogue in catalogue.json beside it, and serves the files
 * under files/ that the catalogue names. stubs/hosts points api.example at 127.0.0.1.
 */
package api.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContentServer {

	/** The folder of catalogue.json and files/, relative to the project's root. */
	static final File HOME = new File("stubs/server");

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/mobileErge/packageItemData", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String packageId = query(exchange.getRequestURI().getRawQuery(), "package_id");
				try {
					JSONObject catalogue = new JSONObject(read(new File(HOME, "catalogue.json")));
					JSONObject data = new JSONObject();
					if (packageId != null && catalogue.has(packageId)) {
						data.put(packageId, catalogue.getJSONObject(packageId));
					}
					answer(exchange, 200, "application/json; charset=utf-8",
							new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
				} catch (JSONException e) {
					answer(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(new File(HOME, "files"),
						new File(exchange.getRequestURI().getPath()).getName());
				if (file.isFile()) {
					String type = file.getName().endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
					answer(exchange, 200, type, Files.readAllBytes(file.toPath()));
				} else {
					answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.start();
		return server;
	}

	static String query(String rawQuery, String name) {
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] parts = pair.split("=", 2);
				if (parts.length == 2 && parts[0].equals(name)) {
					return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
