/*
 * Supplies the voice-message download error key for the dialog raised by
 * ConversationViewEventHandler; handleMatch is empty, so a matching thread panel gets no further
 * update.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.richtext.Label2;

public class VoiceMessageErrorHandler extends ConversationViewEventHandler {

	@Override
	protected Label2 getErrorKey() {
		return MessageKey.CONVERSATION_DOWNLOAD_VOICE_MESSAGE_ERROR;
	}

	@Override
	protected void handleMatch( UIEvent event, ConversationThreadPanel3 panel ) {
	}

}
