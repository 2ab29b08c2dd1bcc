// Stand-in for the game's update server (which can't be had here): serves the files of a folder
// over HTTP on 127.0.0.1, answering "Range: bytes=N-" with 206 and the rest of the file, as the
// download tasks of net.sy599.xsanguo.entry.task ask. Query strings ("?t=...") are ignored.
// Run: java stubs/updateserver/UpdateServer.java <folder> <port>
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

	/** Starts serving the folder; port 0 takes a free one (see getAddress().getPort()). */
	public static HttpServer start(final File folder, int port) throws IOException {
		final String root = folder.getCanonicalPath() + File.separator;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				File file = new File(root, exchange.getRequestURI().getPath());
				if (!file.getCanonicalPath().startsWith(root) || !file.isFile()) {
					send(exchange, 404, null, 0, 0);
					return;
				}
				long length = file.length();
				String range = exchange.getRequestHeaders().getFirst("Range");
				Matcher m = range == null ? null : RANGE.matcher(range);
				if (m == null || !m.matches()) {
					send(exchange, 200, file, 0, length);
					return;
				}
				long from = Long.parseLong(m.group(1));
				if (from >= length) {
					exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
					send(exchange, 416, null, 0, 0);
				} else {
					exchange.getResponseHeaders().set("Content-Range",
							"bytes " + from + "-" + (length - 1) + "/" + length);
					send(exchange, 206, file, from, length - from);
				}
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, int code, File file, long from, long count)
			throws IOException {
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
				+ (exchange.getRequestHeaders().containsKey("Range")
						? " Range: " + exchange.getRequestHeaders().getFirst("Range") : "")
				+ " -> " + code);
		exchange.sendResponseHeaders(code, count > 0 ? count : -1);
		if (count > 0) {
			try (RandomAccessFile in = new RandomAccessFile(file, "r");
					OutputStream out = exchange.getResponseBody()) {
				in.seek(from);
				byte[] buffer = new byte[8192];
				int len;
				while (count > 0 && (len = in.read(buffer, 0, (int) Math.min(buffer.length, count))) != -1) {
					out.write(buffer, 0, len);
					count -= len;
				}
			}
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " at http://127.0.0.1:"
				+ server.getAddress().getPort() + "/");
	}
}
