/*
 * Turns any UI event it receives into a database event, with empty event data, that asks for
 * conversations to be retrieved. Nothing from the incoming event is used.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;

public class ConversationsDbHandler extends UIEventHandler {

    /** {@inheritDoc} */
    @Override
    public void handleEvent(final UIEvent event)
    {
        Application.raiseEvent(Events.newDatabaseEvent(ConversationEvent.RETRIEVE_CONVERSATIONS_FROM_DB, new EventData()).build());
    }

}
