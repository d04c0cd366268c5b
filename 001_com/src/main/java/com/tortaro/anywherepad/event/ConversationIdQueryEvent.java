/*
 * Event storing a conversation id under "convId". getConvId reads that same key back and casts it
 * to String.
 */
package com.tortaro.anywherepad.event;

import com.tortaro.azelf.event.data.EventData;

public class ConversationIdQueryEvent extends EventData {

    private static final long serialVersionUID = 3140508838913188899L;

    public ConversationIdQueryEvent(String convId) {
        set("convId", convId);
    }

    public String getConvId() {
        return (String) get("convId");
    }

}
