package songhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the song server, which can't be had here. It serves the folder given as its
 * argument with the same handlers on HTTP port 80 and HTTPS port 443: "/login/" answers 200 when
 * the Basic credentials match a "user:password" line of the folder's accounts file, else 401; any
 * other path is the file of that name under the folder, or 404. The TLS key is the PKCS12 key
 * store beside the folder (folder + ".p12", password "songhost").
 */
public class SongHost implements HttpHandler {

	private static final char[] PASSWORD = "songhost".toCharArray();

	private final File folder;

	public SongHost(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws Exception {
		SongHost host = new SongHost(new File(args[0]));
		HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
		http.createContext("/", host);
		http.start();

		KeyStore keys = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(args[0] + ".p12");
		keys.load(in, PASSWORD);
		in.close();
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(managers.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", host);
		https.start();
		System.out.println("SongHost serves " + args[0] + " on ports 80 and 443");
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int code;
		byte[] body;
		if (path.equals("/login/")) {
			code = isAccount(exchange.getRequestHeaders().getFirst("Authorization")) ? 200 : 401;
			body = (code == 200 ? "200 OK" : "401 Unauthorized").getBytes("US-ASCII");
		} else {
			File file = new File(folder, path);
			code = file.isFile() ? 200 : 404;
			body = code == 200 ? Files.readAllBytes(file.toPath()) : "404 Not Found".getBytes("US-ASCII");
		}
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private boolean isAccount(String authorization) throws IOException {
		if (authorization == null || !authorization.startsWith("Basic ")) return false;
		String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), "UTF-8");
		BufferedReader accounts = new BufferedReader(new FileReader(new File(folder, "accounts")));
		try {
			for (String line; (line = accounts.readLine()) != null;) {
				if (line.trim().equals(credentials)) return true;
			}
			return false;
		} finally {
			accounts.close();
		}
	}
}
