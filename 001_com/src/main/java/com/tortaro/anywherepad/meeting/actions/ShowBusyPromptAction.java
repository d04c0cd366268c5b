/*
 * Shows a warning dialog with the BUSY_PRESENTER_PROMPT message key through DialogFactory; the
 * participant, message id and payload are not used.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class ShowBusyPromptAction extends ResponseHandler {
	public ShowBusyPromptAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		DialogFactory.showWarning(MessageKey.BUSY_PRESENTER_PROMPT);
	}
}
