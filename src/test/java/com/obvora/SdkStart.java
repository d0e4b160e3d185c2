/*
 * Helpers for tests of the messaging SDK. useServer redirects the SDK to a local server, and
 * observer captures a request's result. answeredTalk and thread each drive a whole request and
 * wait through AppState.runUntil until the observer holds a value. RecordingServer logs every
 * request and lets a test choose replies by path, so the test can check what the SDK sent.
 */
package com.obvora;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.thread.PulsateCreateThreadResponse;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadUtils;
import com.obvora.internal.util.PulsateConstants;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import main.AppState;

import stubs.StubServer;
import stubs.messaging.MessagingServer;

/** Points the SDK, started by its provider (main.AppTestRunner), at a server on this machine. */
public final class SdkStart {

	private SdkStart() {
	}

	/** Points the SDK at a server on this machine through its own server address setting. */
	public static void useServer(StubServer server) {
		PulsateConstants.changeData(server.url().substring("http://".length()), "http://", "http://", false);
		// Runs whatever is queued on the main looper, so the change has taken effect before the
		// test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An observer of an SDK request that keeps the request's result. */
	public static <T> PulsateRequestObserver<T> observer(AtomicReference<T> result) {
		// Only onNext stores a value. An error leaves the reference null, which a wait on it
		// cannot tell from a slow reply.
		return new PulsateRequestObserver<T>() {
			@Override
			public void onNext(T value) {
				result.set(value);
			}
		};
	}

	/**
	 * A talk that the user opens through the SDK, as the new-thread screen sends it (the message,
	 * the category's label, its value), and that the stand-in's agent answers: its guid.
	 */
	public static String answeredTalk(MessagingServer server, String alias) {
		AtomicReference<PulsateCreateThreadResponse> talk = new AtomicReference<>();
		PulsateThreadUtils.createNewThread("Why was I charged twice?", "Billing", "billing", observer(talk));
		// The guid is read only after the reply has arrived.
		AppState.runUntil(() -> talk.get() != null);
		JsonObject answer = new JsonObject();
		answer.addProperty("alias", alias);
		answer.addProperty("talk_guid", talk.get().guid);
		answer.addProperty("content", "Which call was it?");
		// The answer names the talk by its guid and the agent by its alias, so it lands in the
		// talk just created.
		server.admin("messages", answer);
		return talk.get().guid;
	}

	/** The messages of a talk, as the SDK downloads them. */
	public static PulsateGetMessageResponse thread(String guid) {
		AtomicReference<PulsateGetMessageResponse> thread = new AtomicReference<>();
		PulsateThreadUtils.downloadAllMessage(guid, observer(thread));
		AppState.runUntil(() -> thread.get() != null);
		return thread.get();
	}

	/**
	 * A server that records each request (method, path, token, body) and answers it with the reply
	 * set for the end of its path, else with a fixed one.
	 */
	public static class RecordingServer extends StubServer {
		/**
		 * Thread-safe collections are used because the server's handler may add requests while the
		 * test reads them.
		 */
		public final List<String> requests = new CopyOnWriteArrayList<>();
		private final Map<String, String> answers = new ConcurrentHashMap<>();

		public RecordingServer(int code, String reply) throws IOException {
			super(0);
			route("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				// Each record reads "METHOD PATH AUTH BODY"; a missing Authorization header is
				// written as "null".
				requests.add(exchange.getRequestMethod() + " " + path + " "
						+ exchange.getRequestHeaders().getFirst("Authorization") + " " + body(exchange));
				// The key is the last path segment, e.g. "/v1/talks/messages" looks up "messages".
				// A path ending in "/" looks up the empty name.
				String answer = answers.get(path.substring(path.lastIndexOf('/') + 1));
				// A name with a set answer gets 200 and that JSON; every other request gets the
				// constructor's code and reply.
				reply(exchange, answer != null ? 200 : code, "application/json", answer != null ? answer : reply);
			});
			// The constructor starts the server itself, so callers don't call start.
			start();
		}

		/** Answers requests whose path ends in the given name with 200 and the given JSON. */
		public RecordingServer answer(String name, String json) {
			answers.put(name, json);
			return this;
		}

		public boolean received(String name) {
			// The path is the record's second field, since methods hold no spaces. Matching "/" +
			// name means "messages" matches "/v1/messages" but not "/v1/allmessages".
			return requests.stream().anyMatch(request -> request.split(" ")[1].endsWith("/" + name));
		}
	}
}
