// Stand-in for an obfuscated websocket client library (com.b.a.a, not served by any registry),
// written from its callers (net/socket/WebSocketClient and WebSocketListener); the work is handed
// on to Java-WebSocket (org.java-websocket:Java-WebSocket), see A.
// A websocket frame; r() gives its payload as text.
package com.b.a.a;

import java.nio.charset.StandardCharsets;

public class J {

	private final byte[] payload;

	public J(byte[] payload) {
		this.payload = payload == null ? new byte[0] : payload;
	}

	public String r() {
		return new String(payload, StandardCharsets.UTF_8);
	}
}
