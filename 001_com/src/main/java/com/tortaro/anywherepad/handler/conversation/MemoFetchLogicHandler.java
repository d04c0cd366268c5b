/*
 * Routes a MemoFetchEvent to the memo manager: NEW loads newer memos and OLD loads older memos of
 * the given conversation, each passing the event's memo number.
 */
package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.event.conversation.MemoFetchEvent;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoFetchLogicHandler extends LogicEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(MemoFetchLogicHandler.class);

    @Override
    public void handleEvent(LogicEvent event) {
        final MemoFetchEvent fetchEvent = (MemoFetchEvent) event.getEventData();
        // A null mode throws NullPointerException at the switch. Any mode other than NEW or OLD
        // reaches default and throws a RuntimeException naming it, so each new MemoFetchMode value
        // needs a case here.
        switch (fetchEvent.getMemoFetchType()) {
            case NEW:
                ConversationManager.getInstance().getMemoManager().loadNewerMemos(
                        fetchEvent.getConversation(),
                        fetchEvent.getMemoNumber());
                break;
            case OLD:
                ConversationManager.getInstance().getMemoManager().loadOlderMemos(
                        fetchEvent.getConversation(),
                        fetchEvent.getMemoNumber());
                break;
            default:
                throw new RuntimeException(
                        "Case " + fetchEvent.getMemoFetchType() + " is not handled.");
        }
    }
}
