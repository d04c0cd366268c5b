/*
 * Checked exception for cache failures. DiskCacheLoader throws it when a cache file is missing,
 * and MemoryMissLoader throws it when data cannot be loaded; each constructor passes its arguments
 * straight to Exception.
 */
package com.tortaro.cache;

/**
 * Checked exception thrown by cache operations
 */
public class CacheException extends Exception {

	public CacheException() {
		super();
	}

	public CacheException(final String message) {
		super(message);
	}

	public CacheException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public CacheException(final Throwable cause) {
		super(cause);
	}

	public CacheException(final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
