/*
 * Runnable that asks the captured browser panel to send its text query, but only while
 * BrowserLauncher reports the browser open at run time.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.ui.dialog.BrowserPanel;
import com.tortaro.anywherepad.utils.BrowserLauncher;

class RefreshViewTask implements Runnable {
	final RefreshViewAction owner;
	final BrowserPanel view;

	RefreshViewTask(RefreshViewAction owner, BrowserPanel view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		if (BrowserLauncher.isBrowserOpen()) {
			view.sendTextQuery();
		}
	}
}
