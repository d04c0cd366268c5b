/*
 * Fills an in-memory miss from disk. It asks the disk LoadingCache for the key's file and loads
 * the data if the file still exists; otherwise it throws CacheException, because Guava loaders
 * cannot return null.
 */
package com.tortaro.cache;

import com.google.common.cache.CacheLoader;

import java.nio.file.Files;
import java.nio.file.Path;

class MemoryMissLoader extends CacheLoader<CacheKey, CacheData> {

	final CacheManager2 manager;

	MemoryMissLoader(final CacheManager2 manager) {
		super();
		this.manager = manager;
	}

	CacheData loadValue(final CacheKey cacheKey) throws Exception {
		if (manager.diskCache != null) {
			// With the default DiskCacheLoader, a key with no file makes this get throw before the
			// check below is reached.
			final Path path = manager.diskCache.getCache().get(cacheKey);
			if (path != null && Files.exists(path)) {
				// Should handle null cache data
				final CacheData data = CacheFiles.load(path, cacheKey);
				if (data != null) {
					return data;
				}
			}
		}
		throw new CacheException("No path received from the on-disk cache");
	}

	@Override
	public CacheData load(final CacheKey key) throws Exception {
		return loadValue(key);
	}

}
