package com.tortaro.anywherepad.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A class to load resources in the background. The implementation ensures that
 * a resource is loaded just once. Only one resource is loaded at any time.
 */
public final class ResourceLoader {

	/**
	 * Synchronized map of loading tasks by resource key. Callbacks for a resource
	 * that is still loading are added to its task.
	 */
	static final Map<String, DocumentDownloadTask> loaders = Collections
			.synchronizedMap(new HashMap<String, DocumentDownloadTask>());

	/**
	 * The executor used to run the background tasks. Synchronize
	 * access on {@link #executorLock}.
	 */
	private static ExecutorService executor;

	/**
	 * Lock for accessing the {@link #executor}.
	 */
	private static final Object executorLock = new Object();

	/**
	 * Prevent instantiation.
	 */
	private ResourceLoader() {
	}

	/**
	 * Loads the resource identified by the given key. When finished, the specified
	 * callback is notified. Only a single request per key is placed; when a resource
	 * identified by this key has already been loaded, the callback is notified directly.
	 *
	 * @param key
	 *            The key uniquely identifying the resource.
	 * @param meetingId
	 *            The id of the meeting the document is associated with.
	 * @param docId
	 *            The id of the document.
	 * @param fileVersion
	 *            Version number for the supplied file.
	 * @param passcode
	 *            The passcode.
	 * @param appKey
	 *            Key passed back to the callback.
	 * @param callback
	 *            A {@link LoadCallback} that will be notified of the result. Must
	 *            not be {@code null}.
	 */
	public static void load(String key, String meetingId, String docId, String fileVersion, String passcode, String appKey,
			final LoadCallback callback) {

		// The lookup and the insert both run under the loaders lock, so two callers with the same
		// key cannot both create a task.
		synchronized (loaders) {
			DocumentDownloadTask loaderTask = loaders.get(key);

			if (loaderTask == null) {

				// the document is not yet loaded, so create a new loader task
				// to handle future requests.

				loaderTask = new CachedLoadTask(key, meetingId, docId, fileVersion, passcode, appKey);
				// The listener is attached before the task is submitted, so it cannot miss the
				// result.
				loaderTask.addListener(callback);
				loaders.put(key, loaderTask);
				getExecutor().execute(loaderTask);

			} else {

				// A task that is already finished passes its stored outcome directly. An
				// unfinished one takes the callback as a listener.
				synchronized (loaderTask.getListeners()) {
					// the task has already been executed, or might have been executed
					if (loaderTask.isFinished()) {
						Exception error = loaderTask.getError();

						if (error != null) {
							// A failure is replayed with the task's retry count.
							callback.onFailure(key, appKey, error, loaderTask.getRetryCount());
						} else {
							callback.onSuccess(key, appKey);
						}
					} else {
						loaderTask.addListener(callback);
					}
				}
			}
		}
	}

	/**
	 * Clears the cache and shuts down the executor.
	 */
	public static void reset() {
		synchronized (loaders) {
			loaders.clear();
			// shutdownNow interrupts running tasks. The next getExecutor call creates a fresh
			// executor.
			getExecutor().shutdownNow();
		}
	}

	/**
	 * Shuts down the executor. A new executor is created if a resource has to be loaded.
	 */
	public static void shutdownExecutor() {
		synchronized (loaders) {
			// Entries stay in loaders, so restartPending can resubmit the unfinished ones.
			getExecutor().shutdownNow();
		}
	}

	/**
	 * Restarts any unfinished resource request.
	 */
	public static void restartPending() {
		synchronized (loaders) {
			for (DocumentDownloadTask requestHolder : loaders.values()) {
				if (!requestHolder.isFinished()) {
					// The same task object is resubmitted, so listeners already attached still
					// receive its result.
					getExecutor().execute(requestHolder);
				}
			}
		}
	}

	/**
	 * Returns the executor to use for loading binary resources.
	 *
	 * @return A new executor, if it does not exist yet or has been shut down, the cached one otherwise.
	 */
	public static ExecutorService getExecutor() {
		synchronized (executorLock) {
			if (executor == null || executor.isShutdown()) {
				// A single thread means only one resource loads at any time.
				executor = Executors.newScheduledThreadPool(1);
			}
			return executor;
		}
	}
}
