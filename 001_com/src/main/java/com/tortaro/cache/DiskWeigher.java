package com.tortaro.cache;

import com.google.common.cache.Weigher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Custom {@link DiskCacheManager} weighing strategy
 *
 * The weight of a cache file is equivalent to its
 * size in kilobytes
 */
class DiskWeigher implements Weigher<CacheKey, Path> {

	final DiskCacheManager diskCache;

	DiskWeigher(final DiskCacheManager diskCache) {
		super();
		this.diskCache = diskCache;
	}

	/**
	 * Weight is the file size in KiB, rounded down. For example, a 5000-byte file weighs 4. It is
	 * capped at Integer.MAX_VALUE because weights are ints, and it is 0 if the size cannot be
	 * read.
	 */
	int computeFileWeight(final CacheKey key, final Path path) {
		try {
			final long fileSize = Files.size(path) / 1024;
			if (fileSize > Integer.MAX_VALUE) {
				return Integer.MAX_VALUE;
			} else {
				return (int) fileSize;
			}
		} catch (final IOException e) {
			DiskCacheManager.LOG.error("Error while getting the file size of " + key.getPath(), e);
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.google.common.cache.Weigher#weigh(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int weigh(final CacheKey key, final Path path) {
		return computeFileWeight(key, path);
	}

}
