// Stand-in for the websocket client library com.daltelin.framework.websocket (not served by any
// registry), written from its callers; the work is handed on to Java-WebSocket
// (org.java-websocket:Java-WebSocket), see simple.NetworkSocket.
// Receives the events of one websocket.
package com.daltelin.framework.websocket;

import java.util.List;

public interface WebSocketObserver {

	void onOpen(String protocol, List<String> extensions);

	void onClose(int statusCode, String message, Exception exception);

	void onError(Exception exception);

	void onPong(String pongPayload);

	void onTextMessage(String textPayload);

	void onBinaryMessage(byte[] binaryPayload);
}
