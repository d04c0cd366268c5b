/*
 * Named logging thread that waits five seconds and then clears the owner's joinRequested flag.
 */
package com.tortaro.annotation.sync;

import com.tortaro.app.LoggingThread;

class DelayedFlagResetThread extends LoggingThread {
	
	final AnnotationSyncListener owner;
	
	DelayedFlagResetThread(AnnotationSyncListener owner, String threadName) {
		super(threadName);
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(5000);
			// If the sleep is interrupted this line is skipped, so the flag stays set and the
			// interruption is only logged.
			owner.joinRequested = false;
		} catch (InterruptedException e) {
			LOG.error(e.getMessage(), e);
		}
	}
}
