package com.obvora;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvora.internal.util.PulsateConstants;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.StubServer;

/** Points the SDK, started by its provider (main.AppTestRunner), at a server on this machine. */
public final class SdkStart {

	private SdkStart() {
	}

	/** Points the SDK at a server on this machine through its own server address setting. */
	public static void useServer(StubServer server) {
		PulsateConstants.changeData(server.url().substring("http://".length()), "http://", "http://", false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A server that records each request (method, path, token, body) and answers it with the reply
	 * set for the end of its path, else with a fixed one.
	 */
	public static class RecordingServer extends StubServer {
		public final List<String> requests = new CopyOnWriteArrayList<>();
		private final Map<String, String> answers = new ConcurrentHashMap<>();

		public RecordingServer(int code, String reply) throws IOException {
			super(0);
			route("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				requests.add(exchange.getRequestMethod() + " " + path + " "
						+ exchange.getRequestHeaders().getFirst("Authorization") + " " + body(exchange));
				String answer = answers.get(path.substring(path.lastIndexOf('/') + 1));
				reply(exchange, answer != null ? 200 : code, "application/json", answer != null ? answer : reply);
			});
			start();
		}

		/** Answers requests whose path ends in the given name with 200 and the given JSON. */
		public RecordingServer answer(String name, String json) {
			answers.put(name, json);
			return this;
		}

		public boolean received(String name) {
			return requests.stream().anyMatch(request -> request.split(" ")[1].endsWith("/" + name));
		}
	}
}
