/*
 * Runnable that calls BrowserLauncher.restoreBrowserState when run, keeping a reference to its
 * owning sync listener.
 */
package com.tortaro.annotation.sync;

import com.tortaro.anywherepad.utils.BrowserLauncher;

class CleanupTask implements Runnable {
	
	final AnnotationSyncListener owner;
	
	CleanupTask(AnnotationSyncListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		BrowserLauncher.restoreBrowserState();
	}
}
