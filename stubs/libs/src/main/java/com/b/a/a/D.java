// Stand-in for an obfuscated websocket client library (com.b.a.a, not served by any registry),
// written from its callers (net/socket/WebSocketClient and WebSocketListener); the work is handed
// on to Java-WebSocket (org.java-websocket:Java-WebSocket), see A.
// Websocket event listener; every event does nothing unless overridden.
package com.b.a.a;

import java.util.List;
import java.util.Map;

public class D {

	/** Connected, with the handshake response headers. */
	public void a(A websocket, Map<String, List<String>> headers) {
	}

	/** The connection attempt failed. */
	public void b(A websocket, G cause) {
	}

	/** Disconnected. */
	public void a(A websocket, J clientCloseFrame, J serverCloseFrame, boolean closedByServer) {
	}

	/** A frame arrived (text, binary, ping or pong). */
	public void a(A websocket, J frame) {
	}

	/** A text message arrived. */
	public void a(A websocket, String text) {
	}

	/** A binary message arrived. */
	public void a(A websocket, byte[] binary) {
	}

	/** An error on an open websocket. */
	public void a(A websocket, G cause) {
	}

	/** A listener failed while handling an event. */
	public void c(A websocket, G cause) {
	}

	/** A frame could not be sent. */
	public void a(A websocket, G cause, J frame) {
	}

	/** A frame was not sent because the websocket is not open. */
	public void b(A websocket, J frame) {
	}

	/** A received frame was bad. */
	public void b(A websocket, G cause, J frame) {
	}

	/** A received message was bad. */
	public void a(A websocket, G cause, List<J> frames) {
	}

	/** A received text message could not be decoded. */
	public void a(A websocket, G cause, byte[] data) {
	}
}
