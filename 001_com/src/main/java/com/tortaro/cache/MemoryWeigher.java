package com.tortaro.cache;

import com.google.common.cache.Weigher;

class MemoryWeigher implements Weigher<CacheKey, CacheData> {

	final CacheManager2 manager;

	MemoryWeigher(final CacheManager2 manager) {
		super();
		this.manager = manager;
	}

	/**
	 * Weight is the encoded length in KiB, rounded down. For example, 1500 bytes weighs 1, and
	 * anything under 1024 bytes weighs 0. Reading the length also encodes a pending image.
	 */
	int computeWeight(final CacheKey cacheKey, final CacheData cacheData) {
		// It is not possible to access the actual in-memory weight.
		// Using an approximation instead by dividing the data length
		// of the encoded image by 1024.
		if (CacheManager2.LOG.isDebugEnabled()) {
			CacheManager2.LOG.debug("In-memory data for " + cacheKey.getPath() + " has weight of: " + cacheData.getLength() / 1024);
		}
		return cacheData.getLength() / 1024;
	}

	/* (non-Javadoc)
	 * @see com.google.common.cache.Weigher#weigh(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int weigh(final CacheKey cacheKey, final CacheData cacheData) {
		return computeWeight(cacheKey, cacheData);
	}

}
