/*
 * Keyed event data for a chosen conversation, which ConversationSelectedLogicHandler reads to
 * start the memo manager on it.
 */
package com.tortaro.anywherepad.event.conversation;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.azelf.event.data.EventData;

public class ConversationSelectedEvent extends EventData {

    private static final long serialVersionUID = -2323000426137124575L;

    public ConversationSelectedEvent(Conversation conversation) {
        super();
        set("conversation", conversation);
    }

    public Conversation getConversation() {
        // Casts the entry stored under "conversation" back to its type.
        return (Conversation) get("conversation");
    }
}
