// Stand-in for the websocket client library com.daltelin.framework.websocket (not served by any
// registry), written from its callers; the work is handed on to Java-WebSocket
// (org.java-websocket:Java-WebSocket), see simple.NetworkSocket.
package com.daltelin.framework.websocket;

public interface WebSocket {

	enum WebSocketReadyState {
		CONNECTING, OPEN, CLOSING, CLOSED
	}

	/** Starts connecting; the observer hears onOpen or onError and onClose. */
	void open();

	void close();

	void close(int statusCode, String message);

	void sendMessage(String message);

	void ping(String payload);

	WebSocketReadyState getReadyState();
}
