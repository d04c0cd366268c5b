// Stand-in for the websocket client library com.daltelin.framework.websocket (not served by any
// registry), written from its callers: the network side of a websocket, handed on to
// Java-WebSocket's client. isRunning is true while the connection is open and read.
package com.daltelin.framework.websocket.simple;

import com.daltelin.framework.websocket.WebSocketConnectConfig;
import com.daltelin.framework.websocket.WebSocketObserver;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.DefaultExtension;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;

public class NetworkSocket extends WebSocketClient {

	volatile boolean isRunning;

	private final WebSocketObserver observer;

	public NetworkSocket(WebSocketConnectConfig config, WebSocketObserver observer) {
		super(config.getUrl(), new Draft_6455(Collections.<IExtension>singletonList(new DefaultExtension()),
				Collections.<IProtocol>singletonList(new Protocol("")), config.getMaxPayloadSize()));
		this.observer = observer;
		if (config.getProxy() != null) {
			setProxy(config.getProxy());
		}
	}

	public void ping(String payload) {
		PingFrame frame = new PingFrame();
		frame.setPayload(ByteBuffer.wrap(payload.getBytes(StandardCharsets.UTF_8)));
		sendFrame(frame);
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		isRunning = true;
		List<String> extensions = new ArrayList<>();
		String header = handshake.getFieldValue("Sec-WebSocket-Extensions");
		for (String extension : header.split(",")) {
			if (!extension.trim().isEmpty()) {
				extensions.add(extension.trim());
			}
		}
		String protocol = handshake.getFieldValue("Sec-WebSocket-Protocol");
		observer.onOpen(protocol.isEmpty() ? null : protocol, extensions);
	}

	@Override
	public void onMessage(String message) {
		observer.onTextMessage(message);
	}

	@Override
	public void onMessage(ByteBuffer bytes) {
		byte[] data = new byte[bytes.remaining()];
		bytes.get(data);
		observer.onBinaryMessage(data);
	}

	@Override
	public void onWebsocketPong(WebSocket conn, Framedata frame) {
		ByteBuffer payload = frame.getPayloadData();
		byte[] data = new byte[payload.remaining()];
		payload.get(data);
		observer.onPong(new String(data, StandardCharsets.UTF_8));
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		isRunning = false;
		observer.onClose(code, reason, null);
	}

	@Override
	public void onError(Exception ex) {
		observer.onError(ex);
	}
}
