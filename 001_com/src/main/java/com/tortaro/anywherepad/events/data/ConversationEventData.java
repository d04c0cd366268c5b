package com.tortaro.anywherepad.events.data;

import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.azelf.event.data.EventData;

/**
 * Carries one memo of a conversation to a device database handler (DELETE_CONVERSATION_MEMO_TO_DB).
 */
public class ConversationEventData extends EventData {

    private static final long serialVersionUID = 1L;

    private final Memo memo;

    public ConversationEventData(Memo memo) {
        this.memo = memo;
    }

    public Memo getConversation() {
        return memo;
    }
}
