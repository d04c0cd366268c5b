/*
 * Runnable that hands a conversation list to a thread panel as its current page, keeping both from
 * construction so the work can run later, for example on the UI thread.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;

class ContainerUpdateTask implements Runnable {

    /**
     * {@link #ContainerUpdateTask(ConversationThreadPanel3, ConversationList)}.
     */
    private final ConversationThreadPanel3 container;

    /**
     * {@link #ContainerUpdateTask(ConversationThreadPanel3, ConversationList)}.
     */
    private final ConversationList data;

    ContainerUpdateTask (final ConversationThreadPanel3 container, final ConversationList data) {
        this.container = container;
        this.data = data;
    }

    /** {@inheritDoc} */
    @Override
    public void run()
    {
        // A null container is tolerated and a disposed one is skipped, so a task that runs after
        // the panel has closed does nothing.
        if (this.container != null && ! this.container.isDisposed())
        {
            this.container.setCurrentPage(this.data);
        }
    }
}
