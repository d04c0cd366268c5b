package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.lists.widgets.thread.callbacks.ThreadActionListener;

/**
 * Thread action that asks the thread view to cancel voice recording.
 */
class CancelActionListener implements ThreadActionListener
{
    final ConversationThreadPresenter owner;

    CancelActionListener(ConversationThreadPresenter conversationthreadpresenter)
    {
        owner = conversationthreadpresenter;
    }

    @Override
    public void onAction()
    {
        owner.threadView.cancelVoiceRecording();
    }
}
