/*
 * Loads a disk-cache entry by resolving the key's file under the manager's directory. It returns
 * that path only if the file exists; otherwise it throws CacheException, because a Guava loader
 * may not return null.
 */
package com.tortaro.cache;

import com.google.common.cache.CacheLoader;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Loader implementation for the on-disk cache
 *
 */
class DiskCacheLoader extends CacheLoader<CacheKey, Path> {

	final DiskCacheManager diskCache;

	DiskCacheLoader(final DiskCacheManager diskCache) {
		super();
		this.diskCache = diskCache;
	}

	Path loadFromDisk(final CacheKey key) throws Exception {
		final Path path = CacheFiles.resolvePath(diskCache.directory, key);
		if (Files.exists(path)) {
			return path;
		} else {
			throw new CacheException("The on-disk cache is non-existent for key: " + key);
		}
	}

	@Override
	public Path load(final CacheKey key) throws Exception {
		return loadFromDisk(key);
	}

}
