package com.tortaro.anywherepad.events.data;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;

import java.util.List;

/**
 * A conversation, its subscription and a list of its items (the unsent memos), for
 * SAVE_UNSENT_MEMO_TO_DB.
 */
public class SubscriptionListEventData extends SubscriptionEventData {

    private static final long serialVersionUID = 1L;

    private final List<?> items;

    public SubscriptionListEventData(Conversation target, List<?> items, SubscriptionType subscriptionType,
            String subscriptionId) {
        super(target, subscriptionType, subscriptionId);
        this.items = items;
    }

    @SuppressWarnings("rawtypes")
    public List getItems() {
        return items;
    }
}
