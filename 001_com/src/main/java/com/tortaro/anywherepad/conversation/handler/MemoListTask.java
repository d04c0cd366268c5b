/*
 * Runnable that hands a memo list to a thread panel through setMemos. It does no null or disposal
 * check of its own when it runs, so it relies on the check MemoListHandler makes before queueing.
 */
package com.tortaro.anywherepad.conversation.handler;

import java.util.ArrayList;

import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;

class MemoListTask implements Runnable {

    /**
     * {@link #MemoListTask(ConversationThreadPanel3, ArrayList)}.
     */
    private final ConversationThreadPanel3 container;

    /**
     * {@link #MemoListTask(ConversationThreadPanel3, ArrayList)}.
     */
    private final ArrayList memos;

    MemoListTask (final ConversationThreadPanel3 container, final ArrayList memos) {
        this.container = container;
        this.memos = memos;
    }

    /** {@inheritDoc} */
    @Override
    public void run()
    {
        this.container.setMemos(this.memos);
    }
}
