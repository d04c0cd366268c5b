package com.tortaro.conversations.net;

import com.tortaro.conversations.net.rpc.api.notifications.FetchedNotificationsNotification;

/**
 * Receives conversation updates; ConversationsSessionSyncState passes it the result of each
 * completed subscription_resync.
 */
public interface FetchedConversationUpdatesConsumer {
    /**
     * Called when the server indicates that some conversations may have
     * updates, for example after a subscription_resync.
     *
     * @param updatesNotification
     *            A list of all conversation updates reported by the server as
     *            having possibly been updated.
     */
    public void acceptUpdates(FetchedNotificationsNotification updatesNotification);
}
