/*
 * Creates disk-writer threads as daemon threads named Write-To-Disk-Thread-0, -1 and onward, so
 * they never keep the JVM alive on their own.
 */
package com.tortaro.cache;

import java.util.concurrent.ThreadFactory;

class DiskWriteThreadFactory implements ThreadFactory {

	final CacheManager2 cacheManager; // TODO unused

	private int threadCount;

	DiskWriteThreadFactory(final CacheManager2 manager) {
		super();
		cacheManager = manager;
		threadCount = 0;
	}

	@Override
	public Thread newThread(final Runnable task) {
		final Thread t = new Thread(task);
		t.setName("Write-To-Disk-Thread-" + threadCount++);
		t.setDaemon(true);
		return t;
	}

}
