// Stand-in for an obfuscated websocket client library (com.b.a.a, not served by any registry),
// written from its callers (net/socket/WebSocketClient and WebSocketListener); the work is handed
// on to Java-WebSocket (org.java-websocket:Java-WebSocket), see A.
// SSL helper: a(protocol) gives an SSL context of that protocol with the default keys and trust.
package com.b.a.a;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public final class j {

	private j() {
	}

	public static SSLContext a(String protocol) throws GeneralSecurityException {
		SSLContext context = SSLContext.getInstance(protocol);
		context.init(null, null, null);
		return context;
	}
}
