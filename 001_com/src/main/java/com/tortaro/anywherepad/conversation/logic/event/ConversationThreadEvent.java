package com.tortaro.anywherepad.conversation.logic.event;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.event.conversation.ConversationSelectedEvent;

/**
 * Names the conversation whose thread is to be put first (PRIORITIZE_CONVERSATION_THREAD). It
 * carries the conversation as ConversationSelectedEvent does, for the handler that starts loading.
 */
public class ConversationThreadEvent extends ConversationSelectedEvent {

    private static final long serialVersionUID = 1L;

    public ConversationThreadEvent(Conversation conversation) {
        super(conversation);
    }
}
