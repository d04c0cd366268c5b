/*
 * Click action installed on every bubble the panel creates. An unsupported bubble notifies the tap
 * listeners, a failed send opens the context menu below the bubble, and any other state does
 * nothing.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.speechbubble.BubbleState;

/**
 * Selection runnable for message bubbles.
 */
class MessageSelectionRunnable implements Runnable
{
    final ConversationThreadPanel panel;

    MessageSelectionRunnable(ConversationThreadPanel threadPanel)
    {
        panel = threadPanel;
    }

    @Override
    public void run()
    {
        BubbleState state = panel.messageBubble.getState();
        if (state.isUnsupported())
        {
            panel.notifyTap();
        }
        else if (state.isSendingFailed())
        {
            panel.showPopupMenu();
        }
    }
}
