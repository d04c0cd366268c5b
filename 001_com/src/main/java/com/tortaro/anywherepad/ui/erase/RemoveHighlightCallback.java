package com.tortaro.anywherepad.ui.erase;

import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.conversation2.ResponseCallback;
import com.tortaro.anywherepad.annotation.conversation.Annotation;

/**
 * 
 * Performs after-action for a removal of the conversation highlight.
 * 
 */
class RemoveHighlightCallback extends ResponseCallback {

	/** Holds the latest action being processed */
	final Annotation annotation;

	/** Task causing the removal */
	final ConversationHighlightTask task;

	/**
	 * @param task
	 *            the task causing the removal
	 * @param annotation
	 *            the updated annotation
	 */
	RemoveHighlightCallback(final ConversationHighlightTask task,
	        final Annotation annotation) {
		this.task = task;
		this.annotation = annotation;
	}

	/**
	 * Response received
	 */
	@Override
	protected void onSuccess(final Object response) {
		// Refresh the view once the removal succeeds.
		this.task.owner.view.prepare();
	}

	/**
	 * Error processing the request. cancel any changes queued.
	 */
	@Override
	protected void onError(final Exception ex) {
		// Revert before showing the error, so the view is already restored behind the dialog.
		this.task.reset();
		ConversationSessions.showCannotRemoveHighlightError();
		// SLF4J treats the trailing exception as the throwable, so only the title and description
		// fill the placeholders.
		ConversationHighlightController.LOGGER.error(
		        "Error while removing highlight of conversation {} {}",
		        this.annotation.getTitle(), describeError(ex), ex);
	}
}
