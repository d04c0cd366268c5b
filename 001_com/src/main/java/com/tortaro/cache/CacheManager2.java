/*
 * Holds page data in a Guava LoadingCache and, when a DiskCacheManager is supplied, mirrors that
 * data to disk through a single background writer. Any strategy not supplied falls back to a
 * default. EvictionListener queues a disk write for an evicted entry, MemoryMissLoader reloads a
 * missed key from the disk cache, and MemoryWeigher weighs an entry as its encoded length divided
 * by 1024. put and EvictionListener both go through scheduleDiskWrite, so their writes share one
 * queue and run one at a time in submission order.
 */
package com.tortaro.cache;

import com.google.common.cache.CacheBuilderSpec;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.Weigher;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In-memory cache of page data. When a disk cache is given, data is also written to disk on put
 * and when an entry is evicted.
 */
public class CacheManager2 implements CacheSettings {

	/**
	 * Package-visible so EvictionListener and MemoryWeigher can log under this class.
	 */
	static final Logger LOG = LoggerFactory.getLogger(CacheManager2.class);
	private CacheBuilderSpec spec;
	private RemovalListener<CacheKey, CacheData> removalListener = null;
	private CacheLoader<CacheKey, CacheData> loader = null;
	private Weigher<CacheKey, CacheData> weigher = null;
	private LoadingCache<CacheKey, CacheData> cache = null;
	/**
	 * Package-visible and read directly by EvictionListener, EvictionWriteTask and
	 * MemoryMissLoader; null means memory only.
	 */
	DiskCacheManager diskCache = null;
	/**
	 * Created only when diskCache is non-null; while it stays null, scheduleDiskWrite schedules
	 * nothing.
	 */
	private ExecutorService diskWriter = null;

	public CacheManager2(final String builderSpec) {
		this(builderSpec, null);
	}

	public CacheManager2(final String builderSpec, final DiskCacheManager diskCache) {
		this(builderSpec, diskCache, null);
	}

	public CacheManager2(final String builderSpec,
						 final DiskCacheManager diskCache,
						 final RemovalListener<CacheKey, CacheData> removalListener) {
		this(builderSpec, diskCache, removalListener, null);
	}

	public CacheManager2(final String builderSpec,
						 final DiskCacheManager diskCache,
						 final RemovalListener<CacheKey, CacheData> removalListener,
						 final CacheLoader<CacheKey, CacheData> subcodeLoader) {
		this(builderSpec, diskCache, removalListener, subcodeLoader, null);
	}

	public CacheManager2(final String builderSpec,
						 final DiskCacheManager diskCache,
						 final RemovalListener<CacheKey, CacheData> removalListener,
						 final CacheLoader<CacheKey, CacheData> subcodeLoader,
						 final Weigher<CacheKey, CacheData> subcodeWeigher) {
		this(
				CacheBuilderSpec.parse(builderSpec),
				diskCache,
				removalListener,
				subcodeLoader,
				subcodeWeigher);
	}

	public CacheManager2(final CacheBuilderSpec builderSpec,
						 final DiskCacheManager diskCache,
						 final RemovalListener<CacheKey, CacheData> removalListener,
						 final CacheLoader<CacheKey, CacheData> subcodeLoader,
						 final Weigher<CacheKey, CacheData> subcodeWeigher) {
		super();
		this.diskCache = diskCache;
		this.spec = builderSpec;
		// The three setters run before buildCache receives this, so anything it reads through the
		// getters is already set.
		this.setRemovalListener(removalListener);
		this.setLoader(subcodeLoader);
		this.setWeigher(subcodeWeigher);
		this.cache = CacheFiles.buildCache(this);
		LOG.info("In-memory cache has " + (diskCache == null ? "no " : "") + "on-disk cache");
		initDiskWriter();
	}

	private synchronized void initDiskWriter() {
		// Ready the disk writer here
		if (diskCache != null && diskWriter == null) { // Not initialized yet?
			LOG.info("Initializing executor for writing cache data to disk");
			// One thread with an unbounded deque runs writes strictly in order. Guava's exiting
			// wrapper gives pending writes time to finish at shutdown without the pool keeping the
			// JVM alive.
			diskWriter = MoreExecutors.getExitingExecutorService(new ThreadPoolExecutor(1, 1,
					0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingDeque<Runnable>(),
					new DiskWriteThreadFactory(this)));
		}
	}

	/**
	 * Returns null, not a Future, when there is no disk writer or the task is null, so callers
	 * must check before waiting on the result.
	 */
	Future<?> scheduleDiskWrite(final Runnable task, final String path) {
		Future<?> future = null;
		if (diskWriter != null && task != null) {
			future = diskWriter.submit(task);
			LOG.debug("Scheduled for disk write: " + path);
		}
		return future;
	}

	@Override
	public LoadingCache<CacheKey, CacheData> getCache() {
		return cache;
	}

	public Future<?> put(final CacheKey key, final CacheData value) {
		getCache().put(key, value);
		// The memory put comes first, so the entry is readable before the disk write completes;
		// with no disk cache the returned Future is null.
		return scheduleDiskWrite(new DiskWriteTask(this, key, value), key.getPath().toString());
	}

	@Override
	public CacheBuilderSpec getBuilderSpec() {
		return spec;
	}

	@Override
	public RemovalListener<CacheKey, CacheData> getRemovalListener() {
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

	public DiskCacheManager getDiskCache() {
		return diskCache;
	}

	private void setRemovalListener(final RemovalListener<CacheKey, CacheData> removalListener) {
		this.removalListener = removalListener;
		// A null argument selects the default; the loader and weigher setters below follow the
		// same rule.
		if (removalListener == null) {
			this.removalListener = new EvictionListener(this);
		}
	}

	private void setLoader(final CacheLoader<CacheKey, CacheData> subcodeLoader) {
		this.loader = subcodeLoader;
		if (subcodeLoader == null) {
			this.loader = new MemoryMissLoader(this);
		}
	}

	private void setWeigher(final Weigher<CacheKey, CacheData> subcodeWeigher) {
		this.weigher = subcodeWeigher;
		if (subcodeWeigher == null) {
			this.weigher = new MemoryWeigher(this);
		}
	}

}
