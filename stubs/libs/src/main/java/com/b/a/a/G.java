// Stand-in for an obfuscated websocket client library (com.b.a.a, not served by any registry),
// written from its callers (net/socket/WebSocketClient and WebSocketListener); the work is handed
// on to Java-WebSocket (org.java-websocket:Java-WebSocket), see A.
// A websocket error.
package com.b.a.a;

public class G extends Exception {

	private static final long serialVersionUID = 1L;

	public G(String message, Throwable cause) {
		super(message, cause);
	}
}
