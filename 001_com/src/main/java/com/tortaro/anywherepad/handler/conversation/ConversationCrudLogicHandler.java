/*
 * Handles a batch of conversation CRUD notifications. It first stores them through a database
 * event and waits for that event to finish. It then either raises one UI annotation event per
 * notification (fetched updates) or queues an UPDATE_CONVERSATION logic event for the first
 * notification's conversation (live notifications). Each wait uses an Integer as a monitor: the
 * waiter holds it while raising an event and calls wait, and the event's handler calls notifyAll
 * on it. handleEvent ends by notifying the caller's own tracker the same way, which
 * FetchedConversationUpdatesLogicHandler.processCrudList waits on.
 */
package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.event.conversation.ConversationCrudEvent;
import com.tortaro.anywherepad.event.conversation.ConversationUpdateEvent;
import com.tortaro.anywherepad.event.ConversationAnnotationEvent;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.ServerNotificationType;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationCrudLogicHandler extends LogicEventHandler {

    /**
     * The executor has one worker thread, so CRUD logic events submitted here run one at a time,
     * in the order they were submitted; FetchedConversationUpdatesLogicHandler.dispatchCrud
     * submits to it.
     */
    public static final ExecutorService executor = Executors
            .newSingleThreadExecutor(new NamedThreadFactory("ConversationCrudNotificationLogicHandler executor"));
    private static final Logger logger = LoggerFactory.getLogger(ConversationCrudLogicHandler.class);

    @Override
    public void handleEvent(LogicEvent event) {
        IEventData data = event.getEventData();
        ServerNotificationType type = (ServerNotificationType) data.get("crudType");
        Integer tracker = (Integer) data.get("tracker");
        // Unboxes directly, so the event must carry "isFetchedFromUpdates"; ConversationCrudEvent
        // always sets it.
        boolean isFetchedFromUpdates = (boolean) data.get("isFetchedFromUpdates");
        @SuppressWarnings("unchecked")
        ArrayList<ConversationCrudNotification> crudNotifs = (ArrayList<ConversationCrudNotification>) data
                .get("crudNotifs");
        try {
            processCrud(type, crudNotifs, isFetchedFromUpdates);
        } finally {
            if (tracker != null) {
                synchronized (tracker) {
                    tracker.notifyAll();
                }
            }
        }
    }

    private void processCrud(ServerNotificationType type,
            ArrayList<ConversationCrudNotification> crudNotifs, boolean isFetchedFromUpdates) {

        // new Integer(0) creates a fresh object, unlike the cached boxed 0 that autoboxing
        // returns, so this monitor belongs to this call alone and no other waiter is woken by its
        // notify.
        Integer tracker = new Integer(0);
        ConversationCrudEvent crudEventData = new ConversationCrudEvent(type,
                crudNotifs, tracker, isFetchedFromUpdates);

        ConversationEvent convEvent = null;
        // A null type throws NullPointerException here. Any type not listed leaves convEvent null,
        // so no database event is raised and, for fetched updates, no UI event either.
        switch (type) {
            case conversation_summary:
            case conversation_memo_summary:
            case conversation_inserted:
            case conversation_updated: {
                raiseAndWait(ConversationEvent.INSERT_OR_UPDATE_CONVERSATION_TO_DB, crudEventData,
                        tracker);
                convEvent = ConversationEvent.UPDATE_CONVERSATIONS_ANNOTATIONS;
            }
                break;
            case conversation_deleted:
            case conversation_left: {
                raiseAndWait(ConversationEvent.DELETE_CONVERSATION_TO_DB, crudEventData, tracker);
                convEvent = ConversationEvent.DELETE_CONVERSATIONS_ANNOTATIONS;
            }
                break;
        }

        // Fetched updates raise one UI annotation event per notification, keyed by its meeting_id;
        // for example, three deleted conversations produce three DELETE_CONVERSATIONS_ANNOTATIONS
        // events.
        if (isFetchedFromUpdates) {
            if (convEvent != null) {
                for (ConversationCrudNotification crudNotif : crudNotifs) {
                    Application.raiseEvent(Events
                            .newUIEvent(convEvent,
                                    new ConversationAnnotationEvent(crudNotif,
                                            crudNotif.meeting_id),
                                    IModel.class)
                            .build());
                }
            }
        } else {
            // The live path reads only the first element, so the list must be non-empty; later
            // elements are stored but do not trigger UPDATE_CONVERSATION.
            ConversationCrudNotification crudNotif = crudNotifs.get(0);
            ConversationUpdateEvent convUpdateEvent = new ConversationUpdateEvent(type,
                    crudNotif.conv_id, null);
            // Runs on UpdateConversationLogicHandler's executor, so this handler returns without
            // waiting for the update.
            UpdateConversationLogicHandler.executor.execute(() -> {
                Application.raiseSyncEvent(
                        Events.newLogicEvent(ConversationEvent.UPDATE_CONVERSATION,
                                convUpdateEvent, IModel.class).build());
            });
        }
    }

    // Raises the database event and blocks until the tracker is notified.
    private void raiseAndWait(ConversationEvent crudEvent,
            ConversationCrudEvent eventData, Integer tracker) {
        try {
            // The event is raised while the monitor is held, so the database handler cannot call
            // notifyAll until wait releases it. Raising the event before synchronizing could let
            // the notify happen first and leave wait blocked with no notify to come.
            synchronized (tracker) {
                Application.raiseEvent(Events.newDatabaseEvent(crudEvent, eventData).build());
                tracker.wait();
            }
        } catch (InterruptedException e) {
            logger.error("ConversationCrudNotifLogicHandlerIsAwake", e);
        }
    }
}
