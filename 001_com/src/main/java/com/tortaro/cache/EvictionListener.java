package com.tortaro.cache;

import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

/**
 * Cache removal listener
 *
 * This listener saves cache data to disk if the data was evicted
 * from memory
 *
 */
class EvictionListener implements RemovalListener<CacheKey, CacheData> {

	final CacheManager2 manager;

	EvictionListener(final CacheManager2 manager) {
		super();
		this.manager = manager;
	}

	/**
	 * Save only when automatic cache eviction has occurred
	 */
	@Override
	public void onRemoval(final RemovalNotification<CacheKey, CacheData> item) {
		if (manager.diskCache != null) {
			// wasEvicted is false for explicit and replaced removals, so those entries are not
			// written.
			if (item != null && item.wasEvicted()) {
				final CacheKey key = item.getKey();
				final CacheData value = item.getValue();
				if (key != null && value != null) {
					if (CacheManager2.LOG.isDebugEnabled()) {
						CacheManager2.LOG.debug("Evicted in-memory. Writing cache data to disk at path: " + key.getPath());
					}
					// The write runs on the single disk-writer thread, not inside this callback.
					manager.scheduleDiskWrite(new EvictionWriteTask(this, key, value), key.getPath().toString());
				} else {
					CacheManager2.LOG.error("Cache Key or Cache Data is null: " + key + " Data: " + value);
				}
			}
		} else {
			// We need not save the cache data.
			CacheManager2.LOG.info("No on-disk cache. Unable to save file to disk.");
		}
	}

}
