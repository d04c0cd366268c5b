/*
 * Event whose only payload is a conversation id, stored under the "convId" key.
 */
package com.tortaro.anywherepad.event;

import com.tortaro.azelf.event.data.EventData;

public class ConversationIdEvent extends EventData {

    private static final long serialVersionUID = 7101008495359820173L;

    public ConversationIdEvent(String convId) {
        set("convId", convId);
    }

}
