/*
 * Runnable that EvictionListener queues when an entry is evicted from memory; it saves the evicted
 * value to the key's disk-cache file through the listener's manager.
 */
package com.tortaro.cache;

import java.nio.file.Path;

class EvictionWriteTask implements Runnable {

	final CacheKey key;
	final CacheData value;
	final EvictionListener listener;

	EvictionWriteTask(final EvictionListener listener, final CacheKey key, final CacheData value) {
		super();
		this.listener = listener;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		final Path path = listener.manager.diskCache.getPath(key);
		CacheFiles.save(path, value);
	}

}
