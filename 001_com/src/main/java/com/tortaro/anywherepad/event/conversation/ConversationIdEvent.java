/*
 * Keyed event data that names a conversation by convId, optionally with a memo number.
 */
package com.tortaro.anywherepad.event.conversation;

import com.tortaro.azelf.event.data.EventData;

public class ConversationIdEvent extends EventData {

    private static final long serialVersionUID = -946455053482774015L;

    public ConversationIdEvent(String convId) {
        super();
        set("convId", convId);
    }

    /**
     * The one-argument form leaves the "memoNumber" key unset; this form adds it and stores a null
     * memoNumber as given.
     */
    public ConversationIdEvent(String convId, Long memoNumber) {
        super();
        set("convId", convId);
        set("memoNumber", memoNumber);
    }
}
