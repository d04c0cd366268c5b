/*
 * Runnable queued by CacheManager2.put that saves one value to the file the disk cache assigns to
 * its key; it runs on the single disk-writer thread.
 */
package com.tortaro.cache;

import java.nio.file.Path;

/**
 * Task that saves the cache data to disk
 *
 */
class DiskWriteTask implements Runnable {

	final CacheKey key;
	final CacheData value;
	final CacheManager2 manager;

	DiskWriteTask(final CacheManager2 manager, final CacheKey key, final CacheData value) {
		super();
		this.manager = manager;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		final Path path = manager.getDiskCache().getPath(key);
		CacheFiles.save(path, value);
	}

}
