/*
 * Adapts RemoteMeetingWebsocket to the SocketConnection interface, connecting in the constructor
 * and blocking until the socket opens or fails.
 */
package com.tortaro.anywherepad.network.conn;

import com.tortaro.anywherepad.network.security.CryptoCipher;

import java.io.IOException;

public class WebSocketConnection implements SocketConnection {
	private RemoteMeetingWebsocket socket;
	
	private String url;

	public WebSocketConnection(String url) throws IOException {
		super();
		this.url = url;
		connect();
	}

	/**
	 * The cipher argument is not used here; the returned bytes are the UTF-8 encoding of the next
	 * queued text message.
	 */
	public byte[] read(CryptoCipher cipher) throws Exception {
		return socket.getMessage();
	}

	public void write(byte[] message, CryptoCipher cipher) throws Exception {
		// Bytes are decoded as UTF-8 and sent as a text frame, so the payload must be valid UTF-8
		// text.
		socket.send(new String(message,"UTF-8"));
	}

	public void close() throws IOException {
		socket.end();
	}

	public void connect() throws IOException {
		socket = new RemoteMeetingWebsocket(url);
		socket.start();
	}

	public String getClientAddress() {
		return "";
	}

	/**
	 * socket is created in connect, which the constructor already ran, so the observer reaches the
	 * live websocket.
	 */
	public void setObserver(ConnectionObserver parent) {
		socket.setObserver(parent);
	}

}
