/*
 * Runs a JDK HTTP server on the loopback and checks that UnblockMe.getHttpRequset, given its
 * target URL as URL-safe Base64, fetches it and reports the body or a failure to the engine under
 * the same delegate number. The request helper encodes the URL, then polls until an engine call
 * arrives, because the fetch finishes away from the main thread. The server must be started before
 * launch so its port is known, and is stopped after each test.
 */
package com.cyvalix.unblockme;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.cyvalix.unblockmefree.StartApp;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's HTTP request (Base64 URL) answered on the loopback. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	private HttpServer server;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which request reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The body echoes the query string, so a test can tell which URL was finally fetched,
			// including after a redirect.
			byte[] body = ("daily puzzle " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
			if (path.equals("/moved")) {
				exchange.getResponseHeaders().add("Location", "/daily?id=42");
				// A length of -1 sends no body; the relative Location leads to "/daily" with
				// id=42.
				exchange.sendResponseHeaders(302, -1);
			} else if (path.equals("/daily")) {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		StartApp.launch();
		Engine.clear();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String request(int delegate, String path) throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		UnblockMe.getHttpRequset(delegate, Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
		// Each settle round lasts about one second, so this waits up to about 50 seconds for the
		// first engine call; if none arrives the joined result is empty and the assertion fails.
		for (int i = 0; i < 50 && Engine.calls().isEmpty(); i++) {
			StartApp.settle();
		}
		return String.join(", ", Engine.calls());
	}

	@Test
	public void responseReachesEngine() throws Exception {
		// "~~~" makes the URL-safe Base64 hold a '-'.
		assertEquals("httpRequsetSuccessNative(3, daily puzzle id=7~~~)", request(3, "/daily?id=7~~~"));
	}

	@Test
	public void redirectIsFollowed() throws Exception {
		assertEquals("httpRequsetSuccessNative(4, daily puzzle id=42)", request(4, "/moved"));
	}

	@Test
	public void failureReachesEngine() throws Exception {
		// A 404 ends in the failure callback, which carries only the delegate number.
		assertEquals("httpRequsetFailedNative(5)", request(5, "/missing"));
	}
}
