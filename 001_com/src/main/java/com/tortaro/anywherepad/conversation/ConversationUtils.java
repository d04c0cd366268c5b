package com.tortaro.anywherepad.conversation;

import org.apache.commons.lang3.StringUtils;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.dao.tables.MeetingCompany;
import com.tortaro.anywherepad.dao.tables.ResolutionCompany;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unread state of the conversations of one meeting, review room or resolution, read from the
 * overview the conversation manager holds (grouped by subscription type, keyed by subscription
 * id).
 */
public final class ConversationUtils
{
    private static final Logger LOG = LoggerFactory.getLogger(ConversationUtils.class);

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

    /**
     * Whether a conversation of the type has unread memos in a subscription of the company (any
     * company when companyId is empty). The subscription's company is read from the user's local
     * MEETING_COMPANY or RESOLUTION_COMPANY rows.
     */
    public static boolean hasUnreadConversationsForCompany(SubscriptionType type, String companyId, User user) {
        for (Conversation c : conversationsOf(type).getConversations()) {
            if (c.hasUnseenUpdates()
                    && (StringUtils.isEmpty(companyId) || isOfCompany(type, c.getReferenceId(), companyId, user))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOfCompany(SubscriptionType type, String subscriptionId, String companyId, User user) {
        TableRecord link;
        if (type == SubscriptionType.RESOLUTION) {
            ResolutionCompany company = new ResolutionCompany();
            company.setServerUser(user);
            company.setResolutionId(subscriptionId);
            company.setCompanyId(companyId);
            link = company;
        } else {
            MeetingCompany company = new MeetingCompany();
            company.setServerUser(user);
            company.setMeetingId(subscriptionId);
            company.setCompanyId(companyId);
            link = company;
        }
        return Boolean.TRUE.equals(Database.query(link::exists,
                e -> LOG.error("Unable to read the company of subscription " + subscriptionId, e)));
    }

    private static ConversationList conversationsOf(SubscriptionType type) {
        ConversationManager manager = ConversationManager.getInstance();
        return manager != null ? manager.getSubscriptionData(type) : new ConversationList();
    }
}
