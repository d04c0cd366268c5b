package com.tortaro.anywherepad.events.data;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;

/**
 * A conversation together with the subscription (type and id, e.g. a meeting) it was opened under,
 * for the device database handlers that save it (SAVE_DRAFT_CONVERSATION_TO_DB).
 */
public class SubscriptionEventData extends EventData {

    private static final long serialVersionUID = 1L;

    private final Conversation target;
    private final SubscriptionType subscriptionType;
    private final String subscriptionId;

    public SubscriptionEventData(Conversation target, SubscriptionType subscriptionType, String subscriptionId) {
        this.target = target;
        this.subscriptionType = subscriptionType;
        this.subscriptionId = subscriptionId;
    }

    public Conversation getTarget() {
        return target;
    }

    public SubscriptionType getSubscriptionType() {
        return subscriptionType;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }
}
