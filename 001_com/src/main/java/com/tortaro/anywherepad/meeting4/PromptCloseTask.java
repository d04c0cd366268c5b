/*
 * UI-thread task posted by DuplicateConnectionHandler that closes the shared meeting-changes
 * prompt, logging at trace level through the handler's logger before and after.
 */
package com.tortaro.anywherepad.meeting4;

import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;

class PromptCloseTask implements Runnable {
	private final DuplicateConnectionHandler owner;
	PromptCloseTask(DuplicateConnectionHandler handler) {
		owner = handler;
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		owner.log.trace("Closing meeting updated prompt.");
		MeetingChangesPrompt.getInstance().closePrompt();
		owner.log.trace("Closed meeting updated prompt.");
	}
}
