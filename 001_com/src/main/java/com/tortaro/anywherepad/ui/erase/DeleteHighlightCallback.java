/*
 * Reacts to the result of the restore request that ConversationHighlightTask.save raises: success
 * redraws the owning controller's view, and failure logs the error, reverts the annotation from
 * the task's backup copy and shows a cannot-change error.
 */
package com.tortaro.anywherepad.ui.erase;

import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.conversation2.ResponseCallback;

/**
 * 
 * Performs after-action for a restore of the conversation highlight.
 * 
 */
class DeleteHighlightCallback extends ResponseCallback {

	/** Task causing the restore */
	final ConversationHighlightTask task;

	DeleteHighlightCallback(final ConversationHighlightTask task) {
		this.task = task;
	}

	@Override
	protected void onSuccess(final Object response) {
		this.task.owner.view.prepare();
	}

	@Override
	protected void onError(final Exception ex) {
		ConversationHighlightController.LOGGER.error(
		        "Error while deleting partial conversation highlight. {}",
		        describeError(ex), ex);
		// reset points the annotation back at the backup copy and repaints through the owner, so
		// the view matches the unchanged state again.
		this.task.reset();
		ConversationSessions.showCannotChangeHighlightError();
	}
}
