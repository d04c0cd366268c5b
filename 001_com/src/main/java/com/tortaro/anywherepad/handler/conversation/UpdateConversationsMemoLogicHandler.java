package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles UPDATE_CONVERSATIONS_MEMO (a ConversationMemoEvent: "conversationMemo" and
 * "isFetchedFromUpdates"), raised once a memo was written to the device database: the memo is
 * shown in the open threads (ADD_MEMO, with the same data), and the list and badges are refreshed.
 */
public class UpdateConversationsMemoLogicHandler extends LogicEventHandler {

    /** Single thread, so memos reach the threads in the order they were saved. */
    public static final ExecutorService executor = Executors
            .newSingleThreadExecutor(new NamedThreadFactory("UpdateConversationsMemoLogicHandler executor"));

    @Override
    public void handleEvent(LogicEvent event) {
        IEventData data = event.getEventData();
        if (data == null || data.get("conversationMemo") == null) {
            return;
        }
        Application.raiseEvent(Events.newUIEvent(ConversationEvent.ADD_MEMO, data, IModel.class).build());
        Application.raiseEvent(Events.newUIEvent(ConversationEvent.UPDATE_CONVERSATIONS_LIST, IModel.class).build());
        Application.raiseEvent(Events.newUIEvent(ConversationEvent.UPDATE_OVERVIEW_BADGES, IModel.class).build());
    }
}
