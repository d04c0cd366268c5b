/*
 * Keyed event data holding one fetched-updates notification and the tracker that
 * FetchedConversationUpdatesLogicHandler notifies after it has worked through that notification,
 * including when a step fails.
 */
package com.tortaro.anywherepad.event.conversation;

import com.tortaro.azelf.event.data.EventData;
import com.tortaro.conversations.net.rpc.api.notifications.FetchedNotificationsNotification;

public class FetchedConversationUpdatesEvent extends EventData {

    private static final long serialVersionUID = 5941520821186380076L;

    public FetchedConversationUpdatesEvent(FetchedNotificationsNotification fetchedNotifsNotif,
            Integer tracker) {
        set("fetchedConversationUpdatesNotification", fetchedNotifsNotif);
        set("tracker", tracker);
    }
}
