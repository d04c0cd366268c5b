// Stand-in for an obfuscated websocket client library (com.b.a.a, not served by any registry),
// written from its callers (net/socket/WebSocketClient and WebSocketListener); the work is handed
// on to Java-WebSocket (org.java-websocket:Java-WebSocket), see A.
// The state of a websocket.
package com.b.a.a;

public enum O {
	CREATED, CONNECTING, OPEN, CLOSING, CLOSED
}
