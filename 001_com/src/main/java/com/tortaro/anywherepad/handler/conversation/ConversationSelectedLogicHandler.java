/*
 * Starts the memo manager on the conversation carried by a ConversationSelectedEvent. Any other
 * event data type fails the cast with ClassCastException. The work runs on the thread that
 * delivers the logic event.
 */
package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.event.conversation.ConversationSelectedEvent;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

public class ConversationSelectedLogicHandler extends LogicEventHandler {

    @Override
    public void handleEvent(LogicEvent event) {
        final ConversationSelectedEvent conversationEvent = (ConversationSelectedEvent) event.getEventData();
        ConversationManager.getInstance().getMemoManager()
                .startConversation(conversationEvent.getConversation());
    }
}
