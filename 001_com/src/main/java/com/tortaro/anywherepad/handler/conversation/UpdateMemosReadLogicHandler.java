package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles UPDATE_MEMOS_READ (a ConversationsUpdatedEvent: "convsUpdated", conversation id to the
 * latest memo seen, and "forceOverviewUpdate"), raised once the read marks were written to the
 * device database: the list shows the new unread counts, and the badges follow.
 */
public class UpdateMemosReadLogicHandler extends LogicEventHandler {

    /** Single thread, so read marks are applied in the order they were saved. */
    public static final ExecutorService executor = Executors
            .newSingleThreadExecutor(new NamedThreadFactory("UpdateMemosReadLogicHandler executor"));

    @Override
    public void handleEvent(LogicEvent event) {
        IEventData data = event.getEventData();
        Map<?, ?> updated = (Map<?, ?>) data.get("convsUpdated");
        boolean force = Boolean.TRUE.equals(data.get("forceOverviewUpdate"));
        if ((updated == null || updated.isEmpty()) && !force) {
            return;
        }
        Application.raiseEvent(Events.newUIEvent(ConversationEvent.UPDATE_CONVERSATIONS_LIST, IModel.class).build());
        Application.raiseEvent(Events.newUIEvent(ConversationEvent.UPDATE_OVERVIEW_BADGES, IModel.class).build());
    }
}
