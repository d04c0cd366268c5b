/*
 * Packs a batch of conversation CRUD notifications into keyed event data, which
 * ConversationCrudLogicHandler.handleEvent reads back by the same keys. Both constructors end in
 * populate, so every instance carries all four keys. The tracker is the monitor the handler
 * notifies once processing ends, and it may be null.
 */
package com.tortaro.anywherepad.event.conversation;

import com.tortaro.azelf.event.data.EventData;
import com.tortaro.conversations.net.rpc.api.ServerNotificationType;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;

import java.util.ArrayList;

public class ConversationCrudEvent extends EventData {

    private static final long serialVersionUID = 5941520821186380076L;

    public ConversationCrudEvent(ServerNotificationType type, ConversationCrudNotification crudNotif,
            Integer tracker, boolean isFetchedFromUpdates) {
        // The single-notification form wraps the notification in a one-element list, so readers
        // always receive an ArrayList.
        ArrayList<ConversationCrudNotification> crudNotifs = new ArrayList<>();
        crudNotifs.add(crudNotif);
        populate(type, crudNotifs, tracker, isFetchedFromUpdates);
    }

    public ConversationCrudEvent(ServerNotificationType type, ArrayList<ConversationCrudNotification> crudNotifs,
            Integer tracker, boolean isFetchedFromUpdates) {
        populate(type, crudNotifs, tracker, isFetchedFromUpdates);
    }

    private void populate(ServerNotificationType type, ArrayList<ConversationCrudNotification> crudNotifs,
            Integer tracker, boolean isFetchedFromUpdates) {
        set("crudType", type);
        set("crudNotifs", crudNotifs);
        set("tracker", tracker);
        set("isFetchedFromUpdates", isFetchedFromUpdates);
    }
}
