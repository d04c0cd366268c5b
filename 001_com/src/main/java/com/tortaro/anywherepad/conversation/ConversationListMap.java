package com.tortaro.anywherepad.conversation;

import java.util.HashMap;
import java.util.Map;

import com.tortaro.conversations.net.rpc.api.SubscriptionType;

/**
 * The overview's conversations grouped by the subscription they came from.
 */
public class ConversationListMap
{
    private final Map<SubscriptionType, ConversationList> lists = new HashMap<SubscriptionType, ConversationList>();

    public void addConversation(SubscriptionType type, Conversation conversation) {
        getConversationList(type).addConversation(conversation);
    }

    /**
     * Never null: a type without conversations gets an empty list, kept for later additions.
     */
    public ConversationList getConversationList(SubscriptionType type) {
        return lists.computeIfAbsent(type, t -> new ConversationList());
    }
}
