/*
 * Handles the reply to a conversation highlight update from AnnotateConversationTool. Success
 * prepares the owner's controller again. Failure restores the owner's points, logs the error with
 * its description, and shows the cannot-change-highlight message.
 */
package com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.tool;

import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.conversation2.ResponseCallback;
import com.tortaro.anywherepad.ui.annotation.controller.AnnotationController;

class HighlightAdjustCallback extends ResponseCallback  {
	
	final AnnotateConversationTool owner;

	HighlightAdjustCallback(final AnnotateConversationTool owner) {
		this.owner = owner;
	}
	
	@Override
	protected void onSuccess(Object data) {
		((AnnotationController) owner.mediator).prepare();	
	}
	
	@Override
	protected void onError(final Exception e) {
		owner.restorePoints();
		AnnotateConversationTool.logger.error("Error while adjusting conversation highlight. {}",
				describeError(e), e);
		ConversationSessions.showCannotChangeHighlightError();
	}
	
}
