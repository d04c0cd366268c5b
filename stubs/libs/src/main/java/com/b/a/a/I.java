// Stand-in for an obfuscated websocket client library (com.b.a.a, not served by any registry),
// written from its callers (net/socket/WebSocketClient and WebSocketListener); the work is handed
// on to Java-WebSocket (org.java-websocket:Java-WebSocket), see A.
// The websocket factory: SSL settings, proxy settings (d()) and a(uri) to make a websocket.
package com.b.a.a;

import java.net.URI;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class I {

	private final s proxySettings = new s();
	private SSLContext sslContext;
	private SSLSocketFactory sslSocketFactory;

	public s d() {
		return proxySettings;
	}

	public I a(SSLContext context) {
		this.sslContext = context;
		return this;
	}

	public I a(SSLSocketFactory factory) {
		this.sslSocketFactory = factory;
		return this;
	}

	public A a(URI uri) {
		SSLSocketFactory factory = sslSocketFactory;
		if (factory == null && sslContext != null) {
			factory = sslContext.getSocketFactory();
		}
		return new A(uri, proxySettings.toProxy(), "wss".equalsIgnoreCase(uri.getScheme()) ? factory : null);
	}
}
