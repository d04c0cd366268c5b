package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.event.ConversationUpdateEvent;
import com.tortaro.anywherepad.event.ConversationIdQueryEvent;
import com.tortaro.anywherepad.event.ConversationAnnotationEvent;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.ServerNotificationType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles UPDATE_CONVERSATION, raised once a conversation was written to the device database: the
 * conversations list is read again from the database, the badges are refreshed, and a conversation
 * that was deleted or left is closed where its thread or members are shown.
 */
public class UpdateConversationLogicHandler extends LogicEventHandler {

    /** Single thread, so the updates are applied in the order they were raised. */
    public static final ExecutorService executor = Executors
            .newSingleThreadExecutor(new NamedThreadFactory("UpdateConversationLogicHandler executor"));

    @Override
    public void handleEvent(LogicEvent event) {
        IEventData data = event.getEventData();
        ServerNotificationType type = (ServerNotificationType) data.get("crudType");
        String convId = (String) data.get("convId");

        if (type == ServerNotificationType.conversation_deleted || type == ServerNotificationType.conversation_left) {
            Application.raiseEvent(Events.newUIEvent(ConversationEvent.REMOVED_CONVERSATION_WHILE_ON_THREAD,
                    new ConversationIdQueryEvent(convId), IModel.class).build());
            Application.raiseEvent(Events.newUIEvent(ConversationEvent.REMOVED_CONVERSATION_WHILE_ON_MEMBERS,
                    new ConversationIdQueryEvent(convId), IModel.class).build());
        } else {
            // The model is read again first ("wait till model update logic completes before refreshing UI",
            // UnsentMemoSaveHandler), as MemoNotificationLogicHandler.updateUi does; the threads that show the
            // conversation then take the stored one (ConversationThreadHandler).
            ConversationManager manager = ConversationManager.getInstance();
            manager.refreshSubscription();
            Conversation conversation = manager.getOverview() == null ? null : manager.getOverview().getConversation(convId);
            if (conversation != null) {
                Application.raiseEvent(Events.newUIEvent(ConversationEvent.UPDATE_CONVERSATION_THREAD_DISPLAY,
                        new ConversationUpdateEvent(conversation), IModel.class).build());
                Application.raiseEvent(Events.newUIEvent(ConversationEvent.UPDATE_CONVERSATIONS_ANNOTATIONS,
                        new ConversationAnnotationEvent(conversation, conversation.getMeetingId()), IModel.class).build());
            }
        }
        Application.raiseEvent(Events.newUIEvent(ConversationEvent.UPDATE_CONVERSATIONS_LIST, IModel.class).build());
        Application.raiseEvent(Events.newUIEvent(ConversationEvent.UPDATE_OVERVIEW_BADGES, IModel.class).build());
    }
}
