/*
 * Tracks cache files under one directory, using a Guava LoadingCache that maps each key to its
 * file path. Unless overridden, DiskCacheLoader admits a key only when its file already exists,
 * and DiskWeigher weighs a path as its file size in whole kilobytes, capped at Integer.MAX_VALUE.
 * DiskRemovalListener deletes the file when its entry leaves the cache. CacheManager2 queries this
 * cache on memory misses and writes files at the paths returned by getPath.
 */
package com.tortaro.cache;

import com.google.common.cache.CacheBuilderSpec;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.Weigher;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiskCacheManager implements CacheSettings {

	static final Logger LOG = LoggerFactory.getLogger(DiskCacheManager.class);
	/**
	 * Package-visible so DiskCacheLoader can resolve file paths without going through getPath.
	 */
	final Path directory;
	private CacheBuilderSpec spec;
	private RemovalListener<CacheKey, Path> removalListener = null;
	private CacheLoader<CacheKey, Path> loader = null;
	private Weigher<CacheKey, Path> weigher = null;
	private LoadingCache<CacheKey, Path> cache = null;

	public DiskCacheManager(final Path directory) {
		this(directory, "");
	}

	public DiskCacheManager(final Path directory, final String builderSpec) {
		this(directory, builderSpec, null);
	}

	public DiskCacheManager(final Path directory, final String builderSpec, final RemovalListener<CacheKey, Path> removalListener) {
		this(directory, builderSpec, removalListener, null);
	}

	public DiskCacheManager(final Path directory, final String builderSpec, final RemovalListener<CacheKey, Path> removalListener, final CacheLoader<CacheKey, Path> subcodeLoader) {
		this(directory, builderSpec, removalListener, subcodeLoader, null);
	}

	public DiskCacheManager(
			final Path directory,
			final String builderSpec,
			final RemovalListener<CacheKey, Path> removalListener,
			final CacheLoader<CacheKey, Path> subcodeLoader,
			final Weigher<CacheKey, Path> subcodeWeigher) {
		// The string is parsed as Guava CacheBuilderSpec syntax, which throws
		// IllegalArgumentException on malformed input.
		this(
				directory,
				CacheBuilderSpec.parse(builderSpec),
				removalListener,
				subcodeLoader,
				subcodeWeigher);
	}

	public DiskCacheManager(
			final Path directory,
			final CacheBuilderSpec builderSpec,
			final RemovalListener<CacheKey, Path> removalListener,
			final CacheLoader<CacheKey, Path> subcodeLoader,
			final Weigher<CacheKey, Path> subcodeWeigher) {
		super();
		this.directory = directory;
		this.spec = builderSpec;
		// Strategies are set before buildCache receives this, so any getter it calls returns a
		// non-null value.
		this.setRemovalListener(removalListener);
		this.setLoader(subcodeLoader);
		this.setWeigher(subcodeWeigher);
		this.cache = CacheFiles.buildCache(this);
		LOG.info("The cache path on disk is set to " + directory);
	}

	@Override
	public LoadingCache<CacheKey, Path> getCache() {
		return cache;
	}

	@Override
	public CacheBuilderSpec getBuilderSpec() {
		return spec;
	}

	@Override
	public RemovalListener<CacheKey, Path> getRemovalListener() {
		return removalListener;
	}

	@Override
	public CacheLoader getLoader() {
		return loader;
	}

	@Override
	public Weigher getWeigher() {
		return weigher;
	}

	@Override
	public Logger getLogger() {
		return LOG;
	}

	/**
	 * Get the absolute path of the cache file
	 *
	 * @param key
	 * @return the file path of a cache file
	 */
	public Path getPath(final CacheKey key) {
		// Both disk writers and DiskRemovalListener locate files through this method, so a key's
		// write and its deletion target the same file.
		return CacheFiles.resolvePath(directory, key);
	}

	private void setRemovalListener(final RemovalListener<CacheKey, Path> removalListener) {
		this.removalListener = removalListener;
		// A null listener is replaced by DiskRemovalListener; the loader and weigher setters below
		// follow the same rule.
		if (removalListener == null) {
			this.removalListener = new DiskRemovalListener(this);
		}
	}

	private void setLoader(final CacheLoader<CacheKey, Path> subcodeLoader) {
		this.loader = subcodeLoader;
		if (subcodeLoader == null) {
			this.loader = new DiskCacheLoader(this);
		}
	}

	private void setWeigher(final Weigher<CacheKey, Path> subcodeWeigher) {
		this.weigher = subcodeWeigher;
		if (subcodeWeigher == null) {
			this.weigher = new DiskWeigher(this);
		}
	}

}
