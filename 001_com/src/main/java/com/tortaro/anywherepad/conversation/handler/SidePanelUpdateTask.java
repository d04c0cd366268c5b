/*
 * Runnable that passes a conversation to a lists side panel's updateListContainer. It does no null
 * or disposal check, so the panel must still exist when the task runs, and the conversation is
 * passed on exactly as given.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;

class SidePanelUpdateTask implements Runnable {

    /**
     * {@link #SidePanelUpdateTask(ListsSidePanel, Conversation)}.
     */
    private final ListsSidePanel sidePanel;

    /**
     * {@link #SidePanelUpdateTask(ListsSidePanel, Conversation)}.
     */
    private final Conversation conversation;

    SidePanelUpdateTask (final ListsSidePanel sidePanel, final Conversation conversation) {
        this.sidePanel = sidePanel;
        this.conversation = conversation;
    }

    /** {@inheritDoc} */
    @Override
    public void run()
    {
        this.sidePanel.updateListContainer(this.conversation);
    }
}
