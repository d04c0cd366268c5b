package com.tortaro.anywherepad.conversation;

import org.apache.commons.lang3.StringUtils;

import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;

/**
 * Unread state of the conversations of one meeting, review room or resolution, read from the
 * overview the conversation manager holds (grouped by subscription type, keyed by subscription
 * id).
 */
public final class ConversationUtils
{
    private ConversationUtils() {
    }

    /**
     * Unread memos of the subscription's conversations: per conversation, the memos numbered after
     * the last one seen. 0 without a conversation manager or overview.
     */
    public static long unreadCount(SubscriptionType type, String subscriptionId) {
        long count = 0;
        for (Conversation c : conversationsOf(type).getConversations()) {
            if (StringUtils.equals(c.getReferenceId(), subscriptionId) && c.hasUnseenUpdates()) {
                count += c.getLatestTimestamp() - c.getLastSeenTimestamp();
            }
        }
        return count;
    }

    public static boolean hasUnreadConversations(SubscriptionType type, String subscriptionId) {
        return unreadCount(type, subscriptionId) > 0;
    }

    private static ConversationList conversationsOf(SubscriptionType type) {
        ConversationManager manager = ConversationManager.getInstance();
        return manager != null ? manager.getSubscriptionData(type) : new ConversationList();
    }
}
