package com.obvora;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.obvora.internal.util.PulsateConstants;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Starts the SDK as the app does: Android creates the manifest's content providers, highest
 * initOrder first, before the application runs, and the SDK's provider installs it. Robolectric
 * creates none, so the tests do it through the manifest.
 */
public final class SdkStart {

	private SdkStart() {
	}

	public static Application installProviders() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ProviderInfo[] providers = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
		Arrays.sort(providers, Comparator.comparingInt((ProviderInfo provider) -> provider.initOrder).reversed());
		for (ProviderInfo provider : providers) {
			ContentProvider instance = (ContentProvider) Class.forName(provider.name).getDeclaredConstructor().newInstance();
			instance.attachInfo(app, provider);
		}
		return app;
	}

	/** Points the SDK at a server on this machine through its own server address setting. */
	public static void useServer(StubServer server) {
		PulsateConstants.changeData(server.url().substring("http://".length()), "http://", "http://", false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while the SDK's background work goes on. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(what, condition.getAsBoolean());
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
