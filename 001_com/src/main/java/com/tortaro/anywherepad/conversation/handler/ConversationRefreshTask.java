/*
 * Runnable that asks a thread panel to show a conversation again, passing false as the second
 * argument. ConversationThreadHandler queues it on the UI thread when the open conversation
 * changes and a UI update is requested.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;

class ConversationRefreshTask implements Runnable {

    /**
     * {@link #ConversationRefreshTask(ConversationThreadPanel3, Conversation)}.
     */
    private final ConversationThreadPanel3 container;

    /**
     * {@link #ConversationRefreshTask(ConversationThreadPanel3, Conversation)}.
     */
    private final Conversation conversation;

    ConversationRefreshTask (final ConversationThreadPanel3 container, final Conversation conversation) {
        this.container = container;
        this.conversation = conversation;
    }

    /** {@inheritDoc} */
    @Override
    public void run()
    {
        // There is no null check, so the container must be non-null. A disposed panel is left
        // alone.
        if (this.container.isDisposed()) {
            return;
        }
        this.container.showConversation(this.conversation, false);
    }
}
