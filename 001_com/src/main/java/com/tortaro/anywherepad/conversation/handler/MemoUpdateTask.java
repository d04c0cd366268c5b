/*
 * Runnable that applies a changed memo to a thread panel with updateMemo and does nothing if the
 * panel was disposed before the task ran. The container must be non-null, since isDisposed is
 * called on it directly.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;

class MemoUpdateTask implements Runnable {

    /**
     * {@link #MemoUpdateTask(ConversationThreadPanel3, Memo)}.
     */
    private final ConversationThreadPanel3 container;

    /**
     * {@link #MemoUpdateTask(ConversationThreadPanel3, Memo)}.
     */
    private final Memo memo;

    MemoUpdateTask (final ConversationThreadPanel3 container, final Memo memo) {
        this.container = container;
        this.memo = memo;
    }

    /** {@inheritDoc} */
    @Override
    public void run()
    {
        if (! this.container.isDisposed())
        {
            this.container.updateMemo(this.memo);
        }
    }
}
