/*
 * Adapts WebSocketClient to Connection2. The constructor connects at once, send turns the bytes
 * into UTF-8 text, and receive blocks on the client's queue. The cipher argument is not used in
 * either direction, and each connect call replaces the client with a new one.
 */
package com.tortaro.anywherepad.net.socket;

import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.utils.ProxyData;

import java.io.IOException;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketConnection implements Connection2 {
	
	private static final Logger LOG = LoggerFactory.getLogger(WebSocketConnection.class);
	
	private WebSocketClient socket;
	
	private String url;
	
	private ProxyData proxy;

	public WebSocketConnection(String url, ProxyData proxy) {
		this.url=url;
		this.proxy=proxy;
		// Because the connection opens here, a failure surfaces from the constructor as an
		// undeclared IOException.
		connect();
	}

	@Override
	public byte[] receive(SymmetricCipher cipher) {
		return socket.receive();
	}


	@Override
	@SneakyThrows
	public void send(byte[] message, SymmetricCipher cipher) {
		// Bytes that are not valid UTF-8 are altered by the conversion. sendText throws if the
		// client is not connected.
		socket.sendText(new String(message,"UTF-8"));
	}

	@Override
	public void close() {
		socket.close();
	}

    @Override
    @SneakyThrows
    public void connect() {
        // A listener set on the previous client is not carried over, so setListener must be called
        // again after a reconnect.
        socket = new WebSocketClient(url, proxy);
        try {
            socket.connect();
        } catch (Exception e) {
            throw new IOException("Error while starting socket " + e.getMessage(), e);
        }
    }

    @Override
    public String getAddress() {    	
    	// No remote address is tracked for this transport, so the result is empty on every call.
    	return "";
    }

    @Override
    public void setListener(Callback listener) {
        this.socket.setListener(listener);
    }

    public static void openConnection(String url, ProxyData proxy) {
		// Runs awaitConnection on a fresh client that is neither kept nor returned, so no
		// connection survives the call.
		new WebSocketClient(url, proxy).awaitConnection();
    }

    @Override
    public String getHostName() {
        return url;
    }

    @Override
    public ProxyData getProxy() {
        return proxy;
    }

    @Override
    public void sendText(String text) {
        this.socket.sendFrame(text);
    }
	
}
