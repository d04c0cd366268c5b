/*
 * Runnable that applies one received memo to a thread panel on the UI thread by calling back into
 * the MemoReceivedHandler that created it. The fromUpdates flag picks the path. applyLatestMemo
 * replaces the panel's memos unless the stored timestamp already equals this memo's number.
 * redrawMemo appends the memo.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;

class MemoApplyTask implements Runnable {

    /**
     * {@link #MemoApplyTask(MemoReceivedHandler, boolean, ConversationThreadPanel3, Memo, boolean)}.
     */
    private final MemoReceivedHandler handler;

    /**
     * {@link #MemoApplyTask(MemoReceivedHandler, boolean, ConversationThreadPanel3, Memo, boolean)}.
     */
    private final boolean fromUpdates;

    /**
     * {@link #MemoApplyTask(MemoReceivedHandler, boolean, ConversationThreadPanel3, Memo, boolean)}.
     */
    private final ConversationThreadPanel3 container;

    /**
     * {@link #MemoApplyTask(MemoReceivedHandler, boolean, ConversationThreadPanel3, Memo, boolean)}.
     */
    private final Memo memo;

    /**
     * {@link #MemoApplyTask(MemoReceivedHandler, boolean, ConversationThreadPanel3, Memo, boolean)}.
     */
    private final boolean clearFirst;

    MemoApplyTask (final MemoReceivedHandler handler, final boolean fromUpdates, final ConversationThreadPanel3 container,
                   final Memo memo, final boolean clearFirst) {
        this.handler = handler;
        this.fromUpdates = fromUpdates;
        this.container = container;
        this.memo = memo;
        this.clearFirst = clearFirst;
    }

    /** {@inheritDoc} */
    @Override
    public void run()
    {
        if (this.fromUpdates)
        {
            this.handler.applyLatestMemo(this.container, this.memo);
        }
        else
        {
            // On this path the flag only scrolls the panel to its latest memo before the memo is
            // appended; no items are removed.
            if (this.clearFirst)
            {
                this.container.scrollToLatest();
            }
            this.handler.redrawMemo(this.container, this.memo);
        }
    }
}
