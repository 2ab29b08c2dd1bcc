// Stands in for the Dorrevik server (not to be had) in the tests and the example: answers each
// request on 127.0.0.1 with the next queued JSON reply (404 when none) and records the request.
package com.dorrevik.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

public final class ReplyServer implements HttpHandler {
	public final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
	private final Queue<Object[]> replies = new ConcurrentLinkedQueue<Object[]>();
	private final HttpServer server;

	public ReplyServer() throws IOException {
		// Port 0 takes any free port; url() reads the one chosen.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public ReplyServer reply(int status, String body) {
		// The status is boxed here and unboxed in handle.
		replies.add(new Object[] { status, body });
		return this;
	}

	/** A reply holding rows named prefix0, prefix1, ... */
	public ReplyServer page(String prefix, int rows) {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < rows; i++) {
			// page("a", 2) gives [{"name":"a0"},{"name":"a1"}].
			list.append(i == 0 ? "" : ",").append("{\"name\":\"").append(prefix + i).append("\"}");
		}
		return reply(200, "{\"code\":0,\"list\":[" + list + "]}");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		requested.add(exchange.getRequestURI().toString());
		// Replies go out in queue order, one per request, whatever the path.
		Object[] reply = replies.poll();
		byte[] body = reply == null ? new byte[0] : ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 404 : (Integer) reply[0],
				body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public void stop() {
		server.stop(0);
	}

	/** Runs the main looper, where replies arrive, until done holds (at most 10 s). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// 1000 rounds of 10 ms make the 10 s limit. Running out of time does not fail, so callers
		// assert afterwards.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Reply callbacks are posted to the main looper, so idle runs them.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
