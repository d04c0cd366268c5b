/*
 * Maps the supported proxy kinds onto java.net Proxy types. HTTPS shares Proxy.Type.HTTP, so
 * fromType never returns HTTPS, and its default case yields DIRECT.
 */
package com.tortaro.anywherepad.utils;

import java.net.Proxy;

/**
 * Models the kinds of proxies that are supported.
 */
public enum ProxyKind {
	DIRECT(Proxy.Type.DIRECT), HTTP(Proxy.Type.HTTP), HTTPS(Proxy.Type.HTTP), SOCKS(Proxy.Type.SOCKS);

	private Proxy.Type type;

	ProxyKind(Proxy.Type type) {
		this.type = type;
	}

	public Proxy.Type getType() {
		return type;
	}

	public static ProxyKind fromType(Proxy.Type type) {
		switch (type) {
		case DIRECT:
			return DIRECT;
		case HTTP:
			return HTTP;
		case SOCKS:
			return SOCKS;
		default:
			return DIRECT;
		}
	}
}
