/*
 * A bounded pool of native PdfInstances behind a lazily created singleton. newInstance hands out
 * the head if it is free and moves it to the tail; otherwise it grows the pool up to maxPoolSize.
 * When the pool is full, it waits on the list until release moves an instance to the head and
 * notifies. Instances that have been released therefore gather at the front, and those handed out
 * gather at the back.
 */
package com.tortaro.anywherepad.ui.viewer.docdata.impl.debenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PdfInstancePool {

	private List<PdfInstance> pool;
	/**
	 * Number of instances created at construction. The singleton starts with five, and each one
	 * creates and unlocks a native library.
	 */
	private int initialPoolSize = 5;
	/**
	 * Growth limit checked in createInstance; changing it affects only later calls.
	 */
	private int maxPoolSize = 10;
	private static PdfInstancePool INSTANCE;

	/**
	 * @return the maxPoolSize
	 */
	public int getMaxPoolSize() {
		return maxPoolSize;
	}

	/**
	 * @param maxPoolSize
	 *            the maxPoolSize to set
	 */
	public void setMaxPoolSize(int maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
	}

	public PdfInstancePool() {
		pool = new ArrayList<PdfInstance>();
		createPool();
	}

	public PdfInstancePool(int initialSize) {
		pool = new LinkedList<PdfInstance>();
		this.initialPoolSize = initialSize;
		createPool();
	}

	private void createPool() {
		for (int i = 0; i < initialPoolSize; i++) {
			pool.add(new PdfInstance(this));
		}

	}

	protected void release(PdfInstance pdfInstance) {
		synchronized (pool) {
			// Removing by id-based equality and then inserting at index 0 makes this instance the
			// next one newInstance examines.
			pool.remove(pdfInstance);
			pool.add(0, pdfInstance);
			pool.notifyAll();
		}
	}

	/**
	 * Example: five fresh instances serve the first five calls. The sixth call finds a used head
	 * and creates a new instance, up to ten in total. The eleventh call waits for a release.
	 */
	public PdfInstance newInstance() {
		synchronized (pool) {
			PdfInstance instance = null;
			int len = pool.size();
			if (len > 0) {
				instance = pool.get(0);
				if (instance.isUsed()) {
					return createInstance();
				} else {
					pool.remove(instance);
					pool.add(instance);
					instance.open();
					return instance;
				}
			} else {
				return createInstance();
			}
		}
	}

	/**
	 * Called only from newInstance while the pool lock is held, which wait requires. Waiting gives
	 * up the lock, and after a notify the whole lookup runs again.
	 */
	private PdfInstance createInstance() {
		int len = pool.size();
		if (len < maxPoolSize) {
			PdfInstance instance = new PdfInstance(this);
			pool.add(instance);
			instance.open();
			return instance;
		} else {
			try {
				pool.wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Interrupted while waiting for a free instance", e);
			}
			return newInstance();
		}
	}

	public void releasePool() throws IOException {
		// Frees every native library and empties the list, without taking the pool lock.
		for (PdfInstance instance : pool) {
			instance.release();
		}
		pool.clear();
	}

	public static synchronized PdfInstancePool getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PdfInstancePool();
		}
		return INSTANCE;
	}

}
