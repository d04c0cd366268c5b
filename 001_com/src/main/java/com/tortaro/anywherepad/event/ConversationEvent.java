/*
 * Event that carries one Conversation in a plain field rather than the EventData key store, and
 * returns it unchanged from getConversation.
 */
package com.tortaro.anywherepad.event;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.azelf.event.data.EventData;

public class ConversationEvent extends EventData {

    private static final long serialVersionUID = -4967019541366161517L;
    private Conversation conversation;

    public ConversationEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }

}
