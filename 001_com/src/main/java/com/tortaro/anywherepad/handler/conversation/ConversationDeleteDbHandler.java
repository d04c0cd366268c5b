package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation2.ConversationStore;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;

import java.util.List;

/**
 * DELETE_CONVERSATION_TO_DB: erases the deleted or left conversations of the login user (files and
 * rows), then wakes the raiser waiting on the tracker.
 */
public class ConversationDeleteDbHandler extends DatabaseEventHandler {

    @Override
    public void handleEvent(DatabaseEvent event) {
        IEventData data = event.getEventData();
        Integer tracker = (Integer) data.get("tracker");
        try {
            @SuppressWarnings("unchecked")
            List<ConversationCrudNotification> notifs = (List<ConversationCrudNotification>) data.get("crudNotifs");
            User user = AppContext.getLoginUser();
            if (user != null && notifs != null) {
                ConversationStore.eraseConversations(notifs, user.getServerId(), Long.valueOf(user.getUserId()));
            }
        } finally {
            if (tracker != null) {
                synchronized (tracker) {
                    tracker.notifyAll();
                }
            }
        }
    }
}
