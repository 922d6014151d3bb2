/*
 * Stand-in for the stats server that GameStatAgent reports to. The maker's server is not rebuilt:
 * this listens on 127.0.0.1:18080, answers "ok" to a registration (/RegistInfo.ashx) and "0" to a
 * charge report (/rececy.aspx), and prints and keeps each request that it receives.
 */
package com.game.stat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StatServer {

	public static final String REGISTRATION = "/RegistInfo.ashx";
	public static final String CHARGE = "/rececy.aspx";

	private final HttpServer server;
	private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();

	public StatServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		server.createContext(REGISTRATION, exchange -> answer(exchange, "ok"));
		server.createContext(CHARGE, exchange -> answer(exchange, "0"));
		server.start();
	}

	private void answer(HttpExchange exchange, String body) throws IOException {
		String request = exchange.getRequestURI().toString();
		System.out.println("stats server: " + exchange.getRequestMethod() + " " + request);
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		received.add(request);
	}

	/** The next request received on path, within millis, or null; requests on other paths are passed over. */
	public String next(String path, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		for (long left = millis; left > 0; left = end - System.currentTimeMillis()) {
			String request = received.poll(left, TimeUnit.MILLISECONDS);
			if (request != null && request.startsWith(path + "?")) {
				return request;
			}
		}
		return null;
	}

	public void stop() {
		server.stop(0);
	}
}
