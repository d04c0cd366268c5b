package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.lists.widgets.thread.callbacks.ThreadActionListener;

/**
 * Thread action that always sets the thread view to toggled on. It never sets it off.
 */
class ToggleActionListener implements ThreadActionListener
{
    final ConversationThreadPresenter owner;

    ToggleActionListener(ConversationThreadPresenter conversationthreadpresenter)
    {
        owner = conversationthreadpresenter;
    }

    @Override
    public void onAction()
    {
        owner.threadView.setToggled(true);
    }
}
