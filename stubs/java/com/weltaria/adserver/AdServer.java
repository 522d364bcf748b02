// Stand-in for the ad server (AdsApiServer), which can't be had here: serves ads from a folder on
// this machine. Start: java stubs/java/com/weltaria/adserver/AdServer.java PORT FOLDER
// - /AdsApiServer/api.do answers FOLDER/<rqtype>.json (1 banner, 2 interstitial) with each {host}
//   replaced by http://localhost:PORT, or {"status":"fail"} when there is no such file;
// - /track/... answers an empty 200; any other path serves that file of FOLDER, or 404.
// Every request is printed and kept in requests.
package com.weltaria.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer implements HttpHandler {
	/** Each request's path and query, in the order they arrived. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final File folder;
	private final HttpServer server;

	/** Starts serving FOLDER on the loopback address; port 0 takes a free port. */
	public AdServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public String getHost() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String request = query == null ? path : path + "?" + query;
		System.out.println("AdServer: " + request);
		requests.add(request);

		int code = 200;
		byte[] body = new byte[0];
		if (path.equals("/AdsApiServer/api.do")) {
			File ads = new File(folder, parameter(query, "rqtype") + ".json");
			String json = ads.isFile()
					? new String(Files.readAllBytes(ads.toPath()), StandardCharsets.UTF_8).replace("{host}", getHost())
					: "{\"status\":\"fail\"}";
			body = json.getBytes(StandardCharsets.UTF_8);
		} else if (!path.startsWith("/track/")) {
			File file = new File(folder, path);
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				code = 404;
			}
		}
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String parameter(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("AdServer: serving " + args[1] + " at " + server.getHost());
	}
}
