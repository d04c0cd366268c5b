/*
 * Runnable that loads the payload, cast to String, into the panel captured by ShowOrPromptAction;
 * a non-String payload throws ClassCastException at run time.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.ui.dialog.BrowserPanel;

class ShowPresenterOrPromptTask implements Runnable {
	final ShowOrPromptAction owner;
	final BrowserPanel view;
	final Object payload;

	ShowPresenterOrPromptTask(ShowOrPromptAction owner, BrowserPanel view, Object payload) {
		this.owner = owner;
		this.view = view;
		this.payload = payload;
	}

	@Override
	public void run() {
		view.loadUrl((String) payload);
	}
}
