/*
 * Deletes a cache file when its entry leaves the disk cache for any cause except REPLACED. A
 * replaced entry's key resolves through getPath to the same file, and its replacement still uses
 * that file.
 */
package com.tortaro.cache;

import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.nio.file.Path;

/**
 * Listener for removing cache files from the file system
 */
class DiskRemovalListener implements RemovalListener<CacheKey, Path> {

	final DiskCacheManager diskCache;

	DiskRemovalListener(final DiskCacheManager diskCache) {
		super();
		this.diskCache = diskCache;
	}

	@Override
	public void onRemoval(final RemovalNotification<CacheKey, Path> item) {
		if (item != null) {
			if (!RemovalCause.REPLACED.equals(item.getCause())) {
				CacheFiles.deleteFile(diskCache.getPath((CacheKey)item.getKey()));
			}
		}
	}

}
