package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in: the base of the stand-in servers in stubs/servers (the calling-card backend, the
 * card-payment service, the messaging server), which replace outside services that can't be had
 * here. Each listens over plain HTTP on this machine's loopback address, on the port it is given
 * (0 takes a free one), and keeps its state in memory.
 */
public abstract class StubServer implements AutoCloseable {

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	protected StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(executor);
	}

	/** Serves every request whose path starts with the given prefix. */
	protected void route(String prefix, HttpHandler handler) {
		server.createContext(prefix, exchange -> {
			try {
				handler.handle(exchange);
			} catch (RuntimeException | IOException e) {
				reply(exchange, 500, "text/plain", String.valueOf(e));
			} finally {
				exchange.close();
			}
		});
	}

	public StubServer start() {
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The base URL of this server, such as http://127.0.0.1:18081 (no trailing slash). */
	public String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
	}

	@Override
	public void close() {
		server.stop(0);
		executor.shutdownNow();
	}

	protected static String body(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}

	protected static void reply(HttpExchange exchange, int code, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	/** The port of a stand-in started on its own: the first argument, else the given default. */
	protected static int portArgument(String[] args, int fallback) {
		return args.length > 0 ? Integer.parseInt(args[0]) : fallback;
	}

	/** Keeps a stand-in started on its own running until the process is stopped. */
	protected static void serveForever(StubServer server, String name) throws InterruptedException {
		server.start();
		System.out.println(name + " listening on " + server.url());
		Thread.currentThread().join();
	}
}
