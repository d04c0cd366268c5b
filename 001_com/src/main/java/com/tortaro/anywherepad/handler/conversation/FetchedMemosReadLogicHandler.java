/*
 * Turns a fetched memos-read notification into the UPDATE_MEMOS_READ_DB database event, rebuilding
 * a FetchedMemosReadEvent from the notification and tracker read from the incoming event data.
 * Unlike the CRUD and memo handlers, it neither waits on the tracker nor notifies it; it only
 * passes the tracker on with the database event.
 */
package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.event.conversation.FetchedMemosReadEvent;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.conversations.net.rpc.api.notifications.MemosReadFetchNotification;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FetchedMemosReadLogicHandler extends LogicEventHandler {

    /**
     * The executor has one worker thread; FetchedConversationUpdatesLogicHandler.processMemosRead
     * submits to it and blocks on the returned Future.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("FetchedMemosReadNotificationLogicHandler executor"));

    @Override
    public void handleEvent(final LogicEvent event) {
        final IEventData data = event.getEventData();
        MemosReadFetchNotification fetchedNotifs = (MemosReadFetchNotification) data
                .get("fetchedMemosReadNotification");
        final Integer tracker = (Integer) data.get("tracker");

        FetchedMemosReadEvent fetchedMemosReadData = new FetchedMemosReadEvent(fetchedNotifs, tracker);
        Application.raiseEvent(Events.newDatabaseEvent(
                ConversationEvent.UPDATE_MEMOS_READ_DB, fetchedMemosReadData).build());
    }
}
