// Stand-in for an obfuscated websocket client library (com.b.a.a, not served by any registry),
// written from its callers (net/socket/WebSocketClient and WebSocketListener); the work is handed
// on to Java-WebSocket (org.java-websocket:Java-WebSocket), see A.
// Proxy settings of a factory: a(type), a(host), a(port), a(user, password), a(secure).
package com.b.a.a;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class s {

	private Proxy.Type type = Proxy.Type.DIRECT;
	private String host;
	private int port;
	String user;
	String password;
	boolean secure;

	public s a(Proxy.Type type) {
		this.type = type;
		return this;
	}

	public s a(String host) {
		this.host = host;
		return this;
	}

	public s a(int port) {
		this.port = port;
		return this;
	}

	/** Proxy credentials; Java's proxy tunnel asks for them through the default Authenticator. */
	public s a(String user, String password) {
		this.user = user;
		this.password = password;
		return this;
	}

	/** Whether the proxy itself is reached over TLS (not supported by the hand-on; kept). */
	public s a(boolean secure) {
		this.secure = secure;
		return this;
	}

	Proxy toProxy() {
		if (host == null || host.isEmpty() || type == Proxy.Type.DIRECT) {
			return Proxy.NO_PROXY;
		}
		return new Proxy(type, new InetSocketAddress(host, port));
	}
}
