// Stand-in for an obfuscated websocket client library (com.b.a.a, not served by any registry),
// written from its callers (net/socket/WebSocketClient and WebSocketListener): one websocket,
// handed on to Java-WebSocket's client. k() connects in the background, n() disconnects, e(text)
// sends a text message, f(text) a ping carrying the text, b() tells the state, p() the protocol
// the server agreed on; events go to the D listeners added with a(D).
package com.b.a.a;

import java.net.Proxy;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.handshake.ServerHandshake;

public class A {

	private final List<D> listeners = new CopyOnWriteArrayList<>();
	private final Client client;
	private volatile boolean connecting;
	private volatile String protocol;

	A(URI uri, Proxy proxy, SSLSocketFactory sslSocketFactory) {
		client = new Client(uri);
		if (proxy != Proxy.NO_PROXY) {
			client.setProxy(proxy);
		}
		if (sslSocketFactory != null) {
			client.setSocketFactory(sslSocketFactory);
		}
	}

	public A a(D listener) {
		listeners.add(listener);
		return this;
	}

	/** Starts connecting in the background. */
	public A k() {
		connecting = true;
		client.connect();
		return this;
	}

	/** Disconnects (closing handshake). */
	public A n() {
		client.close();
		return this;
	}

	public O b() {
		ReadyState state = client.getReadyState();
		switch (state) {
			case OPEN:
				return O.OPEN;
			case CLOSING:
				return O.CLOSING;
			case CLOSED:
				return O.CLOSED;
			default:
				return connecting ? O.CONNECTING : O.CREATED;
		}
	}

	/** The subprotocol the server agreed on, or null. */
	public String p() {
		return protocol;
	}

	/** Sends a text message. */
	public A e(String text) {
		try {
			client.send(text);
		} catch (WebsocketNotConnectedException e) {
			fire(l -> l.b(this, new J(text.getBytes(StandardCharsets.UTF_8))));
		} catch (RuntimeException e) {
			fire(l -> l.a(this, new G(e.getMessage(), e), new J(text.getBytes(StandardCharsets.UTF_8))));
		}
		return this;
	}

	/** Sends a ping frame carrying the text. */
	public A f(String text) {
		PingFrame frame = new PingFrame();
		frame.setPayload(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)));
		try {
			client.sendFrame(frame);
		} catch (WebsocketNotConnectedException e) {
			fire(l -> l.b(this, new J(text.getBytes(StandardCharsets.UTF_8))));
		}
		return this;
	}

	private void fire(Consumer<D> event) {
		for (D listener : listeners) {
			try {
				event.accept(listener);
			} catch (RuntimeException e) {
				listener.c(this, new G("Listener failed: " + e.getMessage(), e));
			}
		}
	}

	private static byte[] bytes(ByteBuffer buffer) {
		ByteBuffer copy = buffer.duplicate();
		byte[] data = new byte[copy.remaining()];
		copy.get(data);
		return data;
	}

	private final class Client extends WebSocketClient {

		Client(URI uri) {
			super(uri);
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			connecting = false;
			String agreed = handshake.getFieldValue("Sec-WebSocket-Protocol");
			protocol = agreed.isEmpty() ? null : agreed;
			Map<String, List<String>> headers = new LinkedHashMap<>();
			for (Iterator<String> it = handshake.iterateHttpFields(); it.hasNext();) {
				String name = it.next();
				headers.put(name, Collections.singletonList(handshake.getFieldValue(name)));
			}
			fire(l -> l.a(A.this, headers));
		}

		@Override
		public void onMessage(String message) {
			J frame = new J(message.getBytes(StandardCharsets.UTF_8));
			fire(l -> l.a(A.this, frame));
			fire(l -> l.a(A.this, message));
		}

		@Override
		public void onMessage(ByteBuffer buffer) {
			byte[] data = bytes(buffer);
			fire(l -> l.a(A.this, new J(data)));
			fire(l -> l.a(A.this, data));
		}

		@Override
		public void onWebsocketPong(WebSocket conn, Framedata f) {
			J frame = new J(bytes(f.getPayloadData()));
			fire(l -> l.a(A.this, frame));
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			connecting = false;
			byte[] closeReason = reason == null ? new byte[0] : reason.getBytes(StandardCharsets.UTF_8);
			J closeFrame = new J(closeReason);
			fire(l -> l.a(A.this, remote ? null : closeFrame, remote ? closeFrame : null, remote));
		}

		@Override
		public void onError(Exception ex) {
			G cause = new G(ex.getMessage(), ex);
			if (connecting) {
				fire(l -> l.b(A.this, cause));
			} else {
				fire(l -> l.a(A.this, cause));
			}
		}
	}
}
