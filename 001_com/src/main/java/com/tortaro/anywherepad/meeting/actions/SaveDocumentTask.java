/*
 * Runnable that opens the browser on the payload, cast to String, with two empty strings and true
 * as the remaining arguments.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.utils.BrowserLauncher;

class SaveDocumentTask implements Runnable {
	final SaveDocumentAction owner;
	final Object message;

	SaveDocumentTask(SaveDocumentAction owner, Object message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		BrowserLauncher.openBrowser((String) message, "", "", true);
	}
}
