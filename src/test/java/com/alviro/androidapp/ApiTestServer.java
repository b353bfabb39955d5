/*
 * Runs an in-process HTTP server on the host and port of URL_API_Pages, so the app's network code
 * reaches it unchanged. Each request records its raw query and body. It then gets the current
 * status and the reply stored in replies under its path without the leading slash, or an empty
 * body when none is stored. Tests open it with try-with-resources so that close stops it.
 */
package com.alviro.androidapp;

import android.content.Context;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** A test's own server on the host and port of URL_API_Pages: answers each page with the reply set for it. */
class ApiTestServer implements AutoCloseable {

	final Map<String, String> replies = new HashMap<String, String>();
	int status = 200;
	String lastQuery, lastBody;
	private final HttpServer server;

	ApiTestServer(Context context) throws IOException {
		Uri api = Uri.parse(context.getString(R.string.URL_API_Pages));
		server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
		server.createContext("/", exchange -> {
			lastQuery = exchange.getRequestURI().getRawQuery();
			lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String reply = replies.getOrDefault(exchange.getRequestURI().getPath().substring(1), "");
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
