/*
 * STAND-IN part: the front of the DMS stand-in's https port when the conversation (chat) stand-in runs.
 * The newer client opens its conversation websocket on the DMS address itself (https -> wss, same host and
 * port) and sends its voice-clip transfers to <DMS address>/attach/..., while the JDK HTTP server the DMS
 * stand-in uses can't take a websocket upgrade. So this front takes the TLS connections on the https port
 * and reads each request's head: a websocket upgrade goes on to the chat stand-in's websocket server, an
 * /attach/ transfer to its transfer listener, anything else to the DMS stand-in's https listener on an inner
 * port (one request per connection: the forwarded head asks for Connection: close).
 */
package com.tortaro.stubs.chat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class HttpsFront {

	private final SSLServerSocket server;
	private final int dmsPort;
	private final int wsPort;
	private final int attachPort;
	private final SSLSocketFactory inner;

	private HttpsFront(SSLServerSocket server, int dmsPort, int wsPort, int attachPort) throws Exception {
		this.server = server;
		this.dmsPort = dmsPort;
		this.wsPort = wsPort;
		this.attachPort = attachPort;
		// the inner hop to the DMS stand-in's own listener stays on this machine: its certificate is taken as is
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, new TrustManager[] { new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		this.inner = ctx.getSocketFactory();
	}

	/** Listens on 127.0.0.1:port with the DMS stand-in's TLS context. */
	public static void start(int port, SSLContext tls, int dmsPort, int wsPort, int attachPort) throws Exception {
		SSLServerSocket socket = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(port, 50,
				InetAddress.getByName("127.0.0.1"));
		HttpsFront front = new HttpsFront(socket, dmsPort, wsPort, attachPort);
		Thread t = new Thread(front::accept, "https-front");
		t.setDaemon(false);
		t.start();
		ChatServer.log("https front on 127.0.0.1:" + port + ": websocket upgrades and /attach/ to the chat stand-in, the rest to the DMS");
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				Thread t = new Thread(() -> serve(client), "https-front-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				ChatServer.log("front accept: " + e);
			}
		}
	}

	private void serve(Socket client) {
		try (client) {
			InputStream in = client.getInputStream();
			String head = readHead(in);
			if (head == null) {
				return;
			}
			String lower = head.toLowerCase(Locale.ROOT);
			String requestLine = head.substring(0, Math.max(0, head.indexOf("\r\n")));
			Socket backend;
			String forward;
			if (lower.contains("\nupgrade: websocket")) {
				backend = new Socket();
				backend.connect(new InetSocketAddress("127.0.0.1", wsPort));
				forward = head;
			} else {
				if (requestLine.contains("/attach/")) {
					backend = new Socket();
					backend.connect(new InetSocketAddress("127.0.0.1", attachPort));
				} else {
					backend = inner.createSocket("127.0.0.1", dmsPort);
				}
				forward = closing(head);
			}
			try (backend) {
				OutputStream toBackend = backend.getOutputStream();
				toBackend.write(forward.getBytes(StandardCharsets.ISO_8859_1));
				toBackend.flush();
				Thread up = new Thread(() -> pipe(in, toBackend, backend), "https-front-up");
				up.setDaemon(true);
				up.start();
				pipe(backend.getInputStream(), client.getOutputStream(), client);
			}
		} catch (IOException e) {
			// the peer went away
		}
	}

	/** The request head up to and with its blank line (ISO-8859-1, as HTTP heads are), or null at the end. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int state = 0;
		while (state < 4) {
			int b = in.read();
			if (b < 0) {
				return null;
			}
			buf.write(b);
			state = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3)) ? state + 1
					: (b == '\r' ? 1 : 0);
			if (buf.size() > 65536) {
				return null;
			}
		}
		return buf.toString(StandardCharsets.ISO_8859_1);
	}

	/** The head with its Connection header replaced by Connection: close. */
	private static String closing(String head) {
		StringBuilder sb = new StringBuilder();
		for (String line : head.split("\r\n")) {
			if (line.isEmpty() || line.toLowerCase(Locale.ROOT).startsWith("connection:")) {
				continue;
			}
			sb.append(line).append("\r\n");
		}
		return sb.append("Connection: close\r\n\r\n").toString();
	}

	/** Copies until either side ends, then closes the writing side's socket. */
	private static void pipe(InputStream from, OutputStream to, Socket toClose) {
		byte[] buf = new byte[16384];
		try {
			int n;
			while ((n = from.read(buf)) >= 0) {
				to.write(buf, 0, n);
				to.flush();
			}
		} catch (IOException e) {
			// closed
		} finally {
			try {
				toClose.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
