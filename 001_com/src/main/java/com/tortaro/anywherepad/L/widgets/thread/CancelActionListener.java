/*
 * On action, cancels the voice recording on the owning presenter's thread view; the presenter
 * reference is its only state.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.callbacks.ActionListener;

class CancelActionListener implements ActionListener
{
    final ConversationThreadPresenter owner;

    CancelActionListener(ConversationThreadPresenter presenter)
    {
        owner = presenter;
    }

    @Override
    public void onAction()
    {
        owner.threadView.cancelVoiceRecording();
    }
}
