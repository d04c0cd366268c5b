/*
 * Mutable description of a proxy: its kind, host, port and optional credentials. It can be built
 * from a java.net.Proxy or copied field by field. toProxy turns it back into a Proxy and falls
 * back to NO_PROXY when the kind is DIRECT or the address cannot be built.
 */
package com.tortaro.anywherepad.utils;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyData {

	private static final Logger logger = LoggerFactory
			.getLogger(ProxyData.class);

	private ProxyKind kind;
	private String host;
	private int port;
	private boolean authenticating;
	private String username;
	private String password;

	public ProxyData() {
		// Describes a DIRECT proxy, leaving host null and port 0.
		this(Proxy.NO_PROXY);
	}

	public ProxyData(ProxyData o) {
		this.kind = o.kind;
		this.host = o.host;
		this.port = o.port;
		this.authenticating = o.authenticating;
		this.username = o.username;
		this.password = o.password;
	}

	public ProxyData(Proxy proxy) {
		// An HTTP-type Proxy always becomes kind HTTP, never HTTPS, because fromType has no HTTPS
		// case.
		this.kind = ProxyKind.fromType(proxy.type());

		if (!proxy.type().equals(Proxy.Type.DIRECT)) {
			// Non-DIRECT addresses are cast to InetSocketAddress, and getHostString keeps the host
			// name as given, without a reverse lookup.
			InetSocketAddress inetAddr = (InetSocketAddress) proxy.address();
			this.authenticating = false;
			this.host = inetAddr.getHostString();
			this.port = inetAddr.getPort();
		}
	}

	public void setKind(ProxyKind kind) {
		this.kind = kind;
	}

	public ProxyKind getKind() {
		return this.kind;
	}

	public Proxy.Type getProxyType() {
		return kind.getType();
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return this.host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return this.port;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return this.username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

	public void setAuthenticating(boolean authenticating) {
		this.authenticating = authenticating;
	}

	public boolean isAuthenticating() {
		return this.authenticating;
	}

	public String getHostAndPort() {
		return host + ":" + port;
	}

	public Proxy toProxy() {
		if (getProxyType().equals(Proxy.Type.DIRECT))
			return Proxy.NO_PROXY;

		try {
			// InetSocketAddress throws IllegalArgumentException for a null host or a port outside
			// 0 to 65535, which is caught below.
			return new Proxy(getProxyType(), new InetSocketAddress(host, port));
		} catch (IllegalArgumentException e) {
			logger.warn("ProxyData is not DIRECT, yet hostname or port is not valid. Returning DIRECT proxy instead.");
			return Proxy.NO_PROXY;
		}
	}
}
