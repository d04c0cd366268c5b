/*
 * Runnable that raises a logic event asking to send a mark-memos-read notice for one conversation
 * id. MemoReceivedHandler queues it after a memo from another user arrives.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.event.conversation.ConversationIdEvent;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.PanelMode;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

class MarkMemosReadTask implements Runnable {

    /**
     * {@link #MarkMemosReadTask(ListsSidePanel, String)}.
     */
    private final ListsSidePanel sidePanel;

    /**
     * {@link #MarkMemosReadTask(ListsSidePanel, String)}.
     */
    private final String convId;

    MarkMemosReadTask (final ListsSidePanel sidePanel, final String convId) {
        this.sidePanel = sidePanel;
        this.convId = convId;
    }

    /** {@inheritDoc} */
    @Override
    public void run()
    {
        // The check runs when the task runs, not when it is queued. A panel that was hidden, or
        // that switched away from the conversation thread in the meantime, sends nothing.
        if (this.sidePanel.isVisible() && PanelMode.CONVERSATION_THREAD == this.sidePanel.getCurrentMode())
        {
            //send notif
            final ConversationIdEvent idEvent = new ConversationIdEvent(this.convId);
            Application.raiseEvent(Events.newLogicEvent(ConversationEvent.SEND_MARK_MEMOS_READ, idEvent, null).build());
        }
    }
}
