/*
 * Holds the current annotation sync thread in a static field. Starting a new thread interrupts the
 * previous one. Stopping interrupts the thread, clears the field and, when asked and the DMS is
 * online, runs a last upload on the caller's thread.
 */
package com.tortaro.owlpad.dms.annot.sync;

import com.tortaro.anywherepad.client.AnywherePadEngine;

public final class AnnotationsSynchronizer {

	private AnnotationsSynchronizer() {
	}

	private static AnnotationsSyncThread syncThread;

	public static void doPeriodicSync( boolean doSyncFirst ) {
		if ( syncThread != null && syncThread.isAlive() ) {
			syncThread.interrupt();
		}

		syncThread = new AnnotationsSyncThread( doSyncFirst );
		syncThread.start();
	}

	public static void stopPeriodicSync( boolean doSyncAfter ) {
		if ( syncThread != null && syncThread.isAlive() ) {
			syncThread.interrupt();
		}

		syncThread = null;

		if ( !AnywherePadEngine.isDmsOffline() && doSyncAfter ) {
			AnnotationUploader.upload();
		}
	}
}
