/* Stand-in for the school's server (not available here): the Hessian endpoint of UserLogAPI on the
 * JDK's HTTP server, bound to loopback only, plus the files (images) it stores under /files/. */
package schoolserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.caucho.hessian.server.HessianSkeleton;
import com.renranor.njno_1middleschool.server.UserLogAPI;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SchoolServer {

	public static final String SERVICE_PATH = "/SchoolApp_Server/appInfoSelectServer";

	private final HttpServer http;
	private final ExecutorService executor;
	private final Store store;
	private final String baseUrl;

	private SchoolServer(HttpServer http, ExecutorService executor, Store store, String baseUrl) {
		this.http = http;
		this.executor = executor;
		this.store = store;
		this.baseUrl = baseUrl;
	}

	/** Starts the server on 127.0.0.1 (port 0 = a free port), seeded from schoolserver/seed.json. */
	public static SchoolServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		String baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		Store store = new Store(baseUrl);
		store.loadSeed("schoolserver/seed.json");
		final HessianSkeleton skeleton = new HessianSkeleton(new SchoolService(store), UserLogAPI.class);
		http.createContext(SERVICE_PATH, new HessianHandler(skeleton));
		http.createContext("/files/", new FileHandler(store));
		ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
			private int count;

			@Override
			public synchronized Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "school-server-" + (++count));
				thread.setDaemon(true);
				return thread;
			}
		});
		http.setExecutor(executor);
		http.start();
		return new SchoolServer(http, executor, store, baseUrl);
	}

	/** The Hessian URL of UserLogAPI. */
	public String url() {
		return baseUrl + SERVICE_PATH;
	}

	public String baseUrl() {
		return baseUrl;
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		SchoolServer server = start(port);
		System.out.println(server.url());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static final class HessianHandler implements HttpHandler {
		private final HessianSkeleton skeleton;

		HessianHandler(HessianSkeleton skeleton) {
			this.skeleton = skeleton;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
					send(exchange, 405, "text/plain", "Hessian requires POST".getBytes("UTF-8"));
					return;
				}
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				skeleton.invoke(exchange.getRequestBody(), reply);
				send(exchange, 200, "x-application/hessian", reply.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} finally {
				exchange.close();
			}
		}
	}

	private static final class FileHandler implements HttpHandler {
		private final Store store;

		FileHandler(Store store) {
			this.store = store;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				readAll(exchange.getRequestBody());
				String path = exchange.getRequestURI().getPath().substring("/files/".length());
				byte[] data = store.file(path);
				if (data == null) {
					send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					send(exchange, 200, type(path, data), data);
				}
			} finally {
				exchange.close();
			}
		}

		private static String type(String path, byte[] data) {
			if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P') {
				return "image/png";
			}
			if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
				return "image/jpeg";
			}
			return path.endsWith(".png") ? "image/png" : "application/octet-stream";
		}
	}
}
