/*
 * Runnable that opens a browser on the payload string, with two empty strings and true, for the
 * case where no in-meeting panel exists.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.utils.BrowserLauncher;

class ShowPromptTask implements Runnable {
	final ShowOrPromptAction owner;
	final Object payload;

	ShowPromptTask(ShowOrPromptAction owner, Object payload) {
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public void run() {
		BrowserLauncher.openBrowser((String) payload, "", "", true);
	}
}
