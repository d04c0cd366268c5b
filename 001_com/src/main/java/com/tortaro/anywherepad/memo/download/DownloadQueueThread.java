/*
 * Background thread that takes items one at a time from a HostPriorityQueue and passes each to the
 * subclass's download method. Callers add work with enqueue, which skips duplicates and wakes the
 * thread, and run blocks in takeNext until an item is available. currentItem holds the item in
 * progress, so notifySuccess can match a completion report to it before notifying success
 * listeners and onDownloadComplete. When download returns false, run logs the item and notifies
 * the failure listeners.
 */
package com.tortaro.anywherepad.memo.download;

import com.tortaro.anywherepad.network.Callback;
import com.tortaro.anywherepad.utils.HostPriorityQueue;
import com.tortaro.anywherepad.utils.Named;
import com.tortaro.app.LoggingThread;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DownloadQueueThread<T extends Named<T>> extends LoggingThread {
	
	static final Logger LOG4 = LoggerFactory.getLogger(DownloadQueueThread.class);
	
	private final List<Callback<T>> successListeners = new ArrayList<>();
	private final List<Callback<T>> failureListeners = new ArrayList<>();
	private final HostPriorityQueue<T> queue;
	private final Object queueLock = new Object();
	private final Object downloadLock = new Object();
	
	private boolean running = true;
	private T currentItem;
	
	public DownloadQueueThread(String name) {
		super(name);
		this.queue = new HostPriorityQueue<>();
	}
	
	@Override
	public void run() {
		// An interrupt only breaks a wait; the loop exits once stopRunning has cleared running.
		while (running) {
			try {
				T item = takeNext();
				if (item != null &&
						!downloadItem(item)) {
					LOG4.error("Failed to download previous batch " + item);
					notifyFailureListeners(item);
				}
			} catch (InterruptedException e) {
				LOG4.debug("Has been interrupted, but keep going if run is still true.");
			}
		}
	}
	
	/**
	 * True when the item equals the one being downloaded or an equal item is queued.
	 */
	boolean isPending(T item) {
		return item.equals(currentItem) || queue.contains(item);
	}
	
	private T takeNext() throws InterruptedException {
		synchronized (queueLock) {
			T item = null;
			// Pairs with notifyAll in enqueue; a wake-up that finds the queue empty loops back
			// into wait.
			while ((item = queue.pollNext()) == null) {
				// block until an item is queued
				queueLock.wait();
			}
			return item;
		}
	}
	
	/**
	 * Passes the conversation ID to the queue's setPreferredKey; no item is removed here.
	 */
	void removeConversation(String conversationId) {
		queue.setPreferredKey(conversationId);
	}
	
	void clearQueues() {
		LOG4.info("Download queues cleared");
		queue.clear();
	}
	
	void replaceQueue(List<String> commIds) {
		queue.retainKeys(commIds);
	}
	
	void removeFromQueue(String convId) {
		queue.removeAllFor(convId);
	}
	
	abstract boolean download(T item);
	
	private boolean downloadItem(T item) {
		// one download at a time
		synchronized (downloadLock) {
			LOG4.info("Requesting to download: " + item);
			// Set before download so that notifySuccess, whether called from inside download or
			// from elsewhere, can match the item.
			currentItem = item;
			
			boolean result = download(item);
			
			// Cleared again for the case where no matching notifySuccess arrived.
			currentItem = null;
			return result;
		}
	}
	
	final void notifySuccess(T item) {
		if (LOG4.isDebugEnabled()) {
			LOG4.debug("Trying to notify... " + item);
			LOG4.debug("Current download... " + currentItem);
		}
		
		// Ignores reports that do not equal the item in progress, such as a late reply after
		// currentItem was already cleared.
		if (currentItem == null) {
			LOG4.debug("Currently downloading params is null. Nothing to notify.");
			return;
		}
		
		if (!currentItem.equals(item)) {
			LOG4.debug("Currently downloading params is not equal to downloaded data. Not notifying.");
			return;
		}
		
		// Listeners get the stored item, not the argument, so fields that equals ignores, such as
		// a range's fetch mode, come from the queued request.
		final T completedItem = currentItem;
		currentItem = null;
		notifySuccessListeners(completedItem);
		onDownloadComplete();
	}
	
	abstract void onDownloadComplete();

	synchronized void enqueue(T item) {
		synchronized (queueLock) {
			// An item equal to the one being downloaded is skipped, so an item already in flight
			// is not fetched twice.
			if (!item.equals(currentItem)) {
				if (!queue.contains(item)) {
					LOG4.debug("Adding to download queue: " + item);
					queue.enqueue(item);
					
					// Notify there is now an item to take.
					queueLock.notifyAll();
				} else {
					LOG4.debug("Already in download queue: " + item);
				}
			}
		}
	}
	
	T pollConversation(String conversationId) {
		return queue.peekFor(conversationId);
	}
	
	void stopRunning() {
		running = false;
		interrupt();
	}
	
	void addSuccessListener(Callback<T> listener) {
		successListeners.add(listener);
	}
	
	private void notifySuccessListeners(T item) {
		for (Callback<T> cb : successListeners) {
			cb.notify(item);
		}
	}
	
	void addFailureListener(Callback<T> listener) {
		if (listener == null) {
			throw new IllegalArgumentException("Listener must not be null");
		}
		failureListeners.add(listener);
	}
	
	private void notifyFailureListeners(T item) {
		for (Callback<T> cb : failureListeners) {
			cb.notify(item);
		}
	}

}
