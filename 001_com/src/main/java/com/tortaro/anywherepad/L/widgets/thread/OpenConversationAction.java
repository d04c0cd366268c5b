/*
 * On action, asks the owning presenter to show the members of the thread view's current
 * conversation, passing it on without a null check.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.callbacks.ActionListener;

class OpenConversationAction implements ActionListener
{
    final ConversationThreadPresenter owner;

    OpenConversationAction(ConversationThreadPresenter presenter)
    {
        owner = presenter;
    }

    @Override
    public void onAction()
    {
        owner.showMembers(owner.threadView.getConversation());
    }
}
