/*
 * Remembers values for a fixed time-to-live: update stamps a value's hashCode with now plus the
 * TTL, and offer answers true only while that stamp still lies in the future.
 */
package com.tortaro.anywherepad.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ExpiringSet<T> implements ValueGate<T> {

	private final Map<Integer, Long> expiryByHash = new HashMap<Integer, Long>();

	private final long ttlMillis;

	public ExpiringSet(long value, TimeUnit unit) {
		// The duration is converted to milliseconds, so 2 MINUTES gives a TTL of 120000.
		this(TimeUnit.MILLISECONDS.convert(value, unit));
	}

	public ExpiringSet(long ttlMillis) {
		this.ttlMillis = ttlMillis;
	}

	@Override
	public boolean offer(T value) {
		Integer valueHash = value.hashCode();
		Long expires = expiryByHash.get(valueHash);
		if (expires == null) {
			return false;
		}
		if (System.currentTimeMillis() < expires) {
			return true;
		}
		// A lapsed entry is only dropped when it is offered again, removed or cleared.
		expiryByHash.remove(valueHash);
		return false;
	}

	@Override
	public void update(T value) {
		expiryByHash.put(value.hashCode(), System.currentTimeMillis() + ttlMillis);
	}

	@Override
	public void remove(T value) {
		expiryByHash.remove(value.hashCode());
	}

	@Override
	public void clear() {
		expiryByHash.clear();
	}

}
