// Stand-in for the ad network's server (the fill, display and click addresses in AdUtils): a
// loopback HTTP server that answers the ad request with the ad in folder/ad.json (${base} there
// becomes its own address), serves the folder's other files by name, and prints and keeps every
// request it gets, the display and click reports among them.
package com.alrodex.server;

import com.alrodex.adsdk.AdUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {
	private static final String FILL = "/agent/getAd", CLICK = "/agent/click", DISPLAY = "/agent/display";

	private final File folder;
	private final HttpServer server;
	private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	public AdServer(File folder) throws IOException {
		this.folder = folder;
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		this.server.createContext("/", this::handle);
		this.server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void pointAdUtils() {
		AdUtils.fillAdUrl = baseUrl() + FILL;
		AdUtils.clickAdUrl = baseUrl() + CLICK;
		AdUtils.displayAdUrl = baseUrl() + DISPLAY;
	}

	// every request as "path[?query]"
	public List<String> reports() {
		return reports;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String line = path + (query != null ? "?" + query : "");
		reports.add(line);
		System.out.println("AdServer: " + line);

		int status = 200;
		byte[] data = "ok".getBytes(StandardCharsets.UTF_8);
		File file = new File(folder, path.equals(FILL) ? "ad.json" : new File(path).getName());
		if (!path.equals(CLICK) && !path.equals(DISPLAY)) {
			if (!file.isFile()) {
				status = 404;
				data = "not found".getBytes(StandardCharsets.UTF_8);
			} else {
				data = Files.readAllBytes(file.toPath());
				if (file.getName().equals("ad.json")) {
					data = new String(data, StandardCharsets.UTF_8).replace("${base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
				}
				String type = URLConnection.guessContentTypeFromName(file.getName());
				exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
				// whole seconds, as HTTP dates carry them
				long modified = file.lastModified() / 1000;
				exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
						.format(ZonedDateTime.ofInstant(Instant.ofEpochSecond(modified), ZoneOffset.UTC)));
				String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
				if (since != null && ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond() >= modified) {
					exchange.sendResponseHeaders(304, -1);
					exchange.close();
					return;
				}
			}
		}
		exchange.sendResponseHeaders(status, data.length);
		OutputStream os = exchange.getResponseBody();
		os.write(data);
		os.close();
	}
}
