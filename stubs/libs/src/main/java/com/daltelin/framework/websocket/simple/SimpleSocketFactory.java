// Stand-in for the websocket client library com.daltelin.framework.websocket (not served by any
// registry), written from its callers; the work is handed on to Java-WebSocket
// (org.java-websocket:Java-WebSocket), see simple.NetworkSocket.
package com.daltelin.framework.websocket.simple;

import com.daltelin.framework.websocket.WebSocket;
import com.daltelin.framework.websocket.WebSocketConnectConfig;
import com.daltelin.framework.websocket.WebSocketConnection;
import com.daltelin.framework.websocket.WebSocketObserver;

public final class SimpleSocketFactory {

	private SimpleSocketFactory() {
	}

	public static WebSocket create(WebSocketConnectConfig config, WebSocketObserver observer) {
		return new WebSocketConnection(config, observer);
	}
}
