// Stand-in for the websocket client library com.daltelin.framework.websocket (not served by any
// registry), written from its callers; the work is handed on to Java-WebSocket
// (org.java-websocket:Java-WebSocket), see simple.NetworkSocket.
// One websocket over a network socket.
package com.daltelin.framework.websocket;

import com.daltelin.framework.websocket.simple.NetworkSocket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;

public class WebSocketConnection implements WebSocket {

	private final NetworkSocket network;
	private boolean opened;

	public WebSocketConnection(WebSocketConnectConfig config, WebSocketObserver observer) {
		this.network = new NetworkSocket(config, observer);
	}

	/** The network socket under this websocket. */
	public WebSocketClient getNetwork() {
		return network;
	}

	@Override
	public synchronized void open() {
		if (opened) {
			network.reconnect();
		} else {
			opened = true;
			network.connect();
		}
	}

	@Override
	public void close() {
		network.close();
	}

	@Override
	public void close(int statusCode, String message) {
		network.close(statusCode, message);
	}

	/** Drops the connection at once, without the closing handshake. */
	public void forceClose() {
		network.closeConnection(CloseFrame.ABNORMAL_CLOSE, "forced close");
	}

	@Override
	public void sendMessage(String message) {
		network.send(message);
	}

	@Override
	public void ping(String payload) {
		network.ping(payload);
	}

	@Override
	public WebSocketReadyState getReadyState() {
		switch (network.getReadyState()) {
			case OPEN:
				return WebSocketReadyState.OPEN;
			case CLOSING:
				return WebSocketReadyState.CLOSING;
			case CLOSED:
				return WebSocketReadyState.CLOSED;
			default:
				return WebSocketReadyState.CONNECTING;
		}
	}
}
