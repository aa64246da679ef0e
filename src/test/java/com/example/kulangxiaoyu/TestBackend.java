package com.example.kulangxiaoyu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/** Starts stubs/server once per test JVM and points the app's HTTP client at it as its proxy. */
public final class TestBackend {
	private static BackendServer server;

	public static synchronized BackendServer start() throws IOException {
		if (server == null) {
			server = BackendServer.start(0, "stubs/server/seed.json");
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Runs the main looper until the condition holds, while the app's requests are answered. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** A plain form POST to the server, as the app's URL would reach it; returns the answer text. */
	public static String post(String url, String form, String cookie) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(
				new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", start().port())));
		c.setDoOutput(true);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		lastCookies = new java.util.ArrayList<>();
		c.getHeaderFields().forEach((k, v) -> {
			if ("Set-Cookie".equalsIgnoreCase(k)) {
				lastCookies.addAll(v);
			}
		});
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static java.util.List<String> lastCookies;

	private TestBackend() {
	}
}
