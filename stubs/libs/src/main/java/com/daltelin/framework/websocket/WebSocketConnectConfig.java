// Stand-in for the websocket client library com.daltelin.framework.websocket (not served by any
// registry), written from its callers; the work is handed on to Java-WebSocket
// (org.java-websocket:Java-WebSocket), see simple.NetworkSocket.
// Where and how to connect. Java-WebSocket speaks RFC 6455 (version 13), which version 08 servers
// accept as well; the version is kept for the callers.
package com.daltelin.framework.websocket;

import java.net.Proxy;
import java.net.URI;

public class WebSocketConnectConfig {

	public enum WebSocketVersion {
		Version08, Version13
	}

	private URI url;
	private WebSocketVersion webSocketVersion = WebSocketVersion.Version13;
	private int maxPayloadSize = Integer.MAX_VALUE;
	private Proxy proxy;

	public URI getUrl() {
		return url;
	}

	public void setUrl(URI url) {
		this.url = url;
	}

	public void setWebSocketVersion(WebSocketVersion webSocketVersion) {
		this.webSocketVersion = webSocketVersion;
	}

	public int getMaxPayloadSize() {
		return maxPayloadSize;
	}

	/** The largest frame payload accepted, in bytes. */
	public void setMaxPayloadSize(int maxPayloadSize) {
		this.maxPayloadSize = maxPayloadSize;
	}

	public Proxy getProxy() {
		return proxy;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}
}
