package com.tortaro.anywherepad.utils;

/**
 * Task for loading the resource in the executor service used by the resource loader.
 */
final class CachedLoadTask extends DocumentDownloadTask {

	/**
	 * Creates a new instance.
	 *
	 * @param key The key identifying the resource.
	 * @param meetingIdVal The id of the meeting the document is associated with.
	 * @param docIdVal The id of the document.
	 * @param fileVersionVal Version number for the supplied docId.
	 * @param passcodeVal The passcode.
	 * @param appKeyVal Key passed back to the callbacks.
	 */
	CachedLoadTask(final String key, final String meetingIdVal, final String docIdVal, final String fileVersionVal, final String passcodeVal,
			final String appKeyVal) {
		super(key, meetingIdVal, docIdVal, fileVersionVal, passcodeVal, appKeyVal);
	}

	@Override
	public void notifyError(String key, String appKeyVal, Exception error, int retryCount) {
		// Dropping the entry after completion means the next load for this key starts a new
		// download instead of replaying this result.
		super.notifyError(key, appKeyVal, error, retryCount);
		removeFromCache(key);
	}

	@Override
	public void notifyFinished(String key, final String appKeyVal) {
		super.notifyFinished(key, appKeyVal);
		removeFromCache(key);
	}

	/**
	 * Removes this task from the resource loader's cache, because it is no longer
	 * needed.
	 */
	private void removeFromCache(String key) {
		// Locks loaders like ResourceLoader.load, so the removal never interleaves with that
		// lookup-and-add.
		synchronized (ResourceLoader.loaders) {
			ResourceLoader.loaders.remove(key);
		}
	}

}
