/*
 * Keeps at most one background download per document id in a shared map and runs the tasks on a
 * lazily created single-thread executor. A repeat request for the same id either joins the running
 * task's notifiers or, if the task has already ended, is answered at once with its result.
 * Finished or failed tasks remove themselves from the map. stopDownloads clears the map and stops
 * the executor, pauseDownloads only stops the executor, and resumeDownloads resubmits unfinished
 * tasks to a fresh one.
 */
package com.tortaro.anywherepad.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdhocFileDownloadUtil {
	
	private static final Map<String, DownloadTask> downloadTasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
	private static ExecutorService service;
	private static final Object serviceLock = new Object();
	
	private AdhocFileDownloadUtil() {}
	
	public static void addDownload(final String documentId, final String objId, final String fileVersion, final String meetingId, final String meetingPasscode, final String filename, DownloadNotifier notifier) {
		// The synchronized map locks on itself, so this block makes the get-then-put atomic and
		// shares one lock with the other static methods.
		synchronized (downloadTasks) {
			DownloadTask task = downloadTasks.get(documentId);
			if (task == null) {
				
				task = new DownloadTask(documentId, objId, fileVersion, meetingId, meetingPasscode, filename) {
					@Override
					public void notifyDownloadError(String documentId, String filename, Exception e, int retryAttempts) {
						super.notifyDownloadError(documentId, filename, e, retryAttempts);
						synchronized (downloadTasks) {
							// Removes the entry only if it is still this task, so a task that ends
							// after stopDownloads cleared the map cannot drop a newer task for the
							// same id.
							if (downloadTasks.get(documentId) == this) {
								downloadTasks.remove(documentId);
							}
						}
					}
					
					@Override
					public void notifyDownloadFinished(String documentId, String filename) {
						super.notifyDownloadFinished(documentId, filename);
						synchronized (downloadTasks) {
							if (downloadTasks.get(documentId) == this) {
								downloadTasks.remove(documentId);
							}
						}
					}
				};
				task.addNotifier(notifier);
				downloadTasks.put(documentId, task);
				getService().execute(task); // Start download right away.
			} else {
				// The finished check and addNotifier run under the notifier list lock, so for any
				// code that takes the same lock they act as one step.
				synchronized (task.getNotifiers()) {
					if (task.isDownloadFinished()) {
						Exception e = task.getDownloadError();
						if (e != null) {
							notifier.onDownloadError(documentId, filename, e, task.getRetryAttempts());
						} else {
							notifier.onDownloadFinished(documentId, filename);
						}
					} else {
						task.addNotifier(notifier);
					}
				}
			}
		}
	}
	
	public static void stopDownloads () {
		synchronized (downloadTasks) {
			downloadTasks.clear();
			getService().shutdownNow();
		}
	}
	
	public static void pauseDownloads () {
		synchronized (downloadTasks) {
			getService().shutdownNow();
		}
	}
	
	public static void resumeDownloads () {
		synchronized (downloadTasks) {
			for (DownloadTask task : downloadTasks.values()) {
				if (!task.isDownloadFinished()) {
					getService().execute(task);
				}
			}
		}
	}

	public static ExecutorService getService() {
		synchronized (serviceLock) {
			// A shut-down executor is replaced here, which is what lets resumeDownloads and
			// addDownload run tasks again after pauseDownloads or stopDownloads.
			if (service == null || service.isShutdown()) {
				service = Executors.newScheduledThreadPool(1);
			}
			return service;
		}
	}
	
	public interface DownloadNotifier {
		void onDownloadFinished(String documentId, String filename);
		void onDownloadError(String documentId, String filename, Exception e, int retryAttempts);
	}
}
