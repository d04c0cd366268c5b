/*
 * Pairs a proxy with the absolute epoch-millisecond time after which ProxyFinder's per-host cache
 * stops reusing it.
 */
package com.tortaro.anywherepad.utils;

import java.net.Proxy;

class CachedProxy {
	final Proxy proxy;
	final long expiresAt;
	
	CachedProxy(Proxy proxy, long expiresAt) {
		this.proxy = proxy;
		this.expiresAt = expiresAt;
	}
	
	public boolean isExpired() {
		return System.currentTimeMillis() > this.expiresAt;
	}
}
