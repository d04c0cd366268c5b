/*
 * Background loop that can run one annotation upload at once, then runs one after each
 * SYNC_INTERVAL millisecond sleep, skipping any pass while the DMS is offline; an interrupt
 * delivered to the sleep ends the thread.
 */
package com.tortaro.owlpad.dms.annot.sync;

import com.tortaro.anywherepad.client.AnywherePadEngine;

class AnnotationsSyncThread extends Thread {

	/**
	 * Read once when the class loads, so later changes to the engine setting do not reach this
	 * thread.
	 */
	private final static long SYNC_INTERVAL =
		AnywherePadEngine.getAnnotationSyncInterval();

	private boolean doSyncFirst;

	public AnnotationsSyncThread( boolean doSyncFirst ) {
		super( "ANNOTATION SYNC THREAD" );
		this.doSyncFirst = doSyncFirst;
	}

	@Override
	public void run() {
		try {
			if ( !AnywherePadEngine.isDmsOffline() && doSyncFirst ) {
				AnnotationUploader.upload();
			}

			while ( true ) {
				Thread.sleep( SYNC_INTERVAL );

				if ( !AnywherePadEngine.isDmsOffline() ) {
					AnnotationUploader.upload();
				}
			}
		} catch ( InterruptedException e ) {
			// If an interrupt is received during sleep, stop the thread
		}
	}
}
