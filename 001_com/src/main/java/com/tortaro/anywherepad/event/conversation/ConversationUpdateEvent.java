/*
 * Keyed event data for a single conversation update, built by ConversationCrudLogicHandler for
 * UPDATE_CONVERSATION.
 */
package com.tortaro.anywherepad.event.conversation;

import com.tortaro.azelf.event.data.EventData;
import com.tortaro.conversations.net.rpc.api.ServerNotificationType;

public class ConversationUpdateEvent extends EventData {

    private static final long serialVersionUID = -4022565947804543054L;

    /**
     * The itemId argument is stored under the "tracker" key; ConversationCrudLogicHandler passes
     * null for it.
     */
    public ConversationUpdateEvent(ServerNotificationType crudType, String convId,
            Integer itemId) {
        super();
        set("crudType", crudType);
        set("convId", convId);
        set("tracker", itemId);
    }
}
