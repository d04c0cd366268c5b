/*
 * On action, sets the owning presenter's thread view to toggled; it only ever passes true, so it
 * never clears the toggle.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.callbacks.ActionListener;

class ToggleActionListener implements ActionListener
{
    final ConversationThreadPresenter owner;

    ToggleActionListener(ConversationThreadPresenter presenter)
    {
        owner = presenter;
    }

    @Override
    public void onAction()
    {
        owner.threadView.setToggled(true);
    }
}
