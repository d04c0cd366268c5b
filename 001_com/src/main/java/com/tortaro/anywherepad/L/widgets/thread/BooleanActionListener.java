/*
 * Forwards each conversation state change, with the conversation and its resolved flag, unchanged
 * to the owning presenter's onConversationStateChanged, adding no logic or state of its own.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.list.listener.ConversationStateListener;

class BooleanActionListener
    implements ConversationStateListener
{
    final ConversationThreadPresenter owner;

    BooleanActionListener(ConversationThreadPresenter presenter)
    {
        owner = presenter;
    }

    @Override
    public void onConversationStateChanged(Conversation conversation, boolean resolved)
    {
        owner.onConversationStateChanged(conversation, resolved);
    }
}
