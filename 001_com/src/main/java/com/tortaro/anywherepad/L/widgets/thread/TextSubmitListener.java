/*
 * Submits confirmed note text for a conversation through the presenter's static submitNote, then
 * fires data change 2080 on the view's event bus. Empty or null text triggers neither step.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.callbacks.NoteConfirmCallback;

import org.apache.commons.lang3.StringUtils;

class TextSubmitListener implements NoteConfirmCallback
{
    final ConversationThreadPresenter owner;

    TextSubmitListener(ConversationThreadPresenter presenter)
    {
        owner = presenter;
    }

    @Override
    public void onNoteConfirmed(Conversation conversation, String text)
    {
        if(StringUtils.isNotEmpty(text))
        {
            ConversationThreadPresenter.submitNote(owner, conversation, text);
            owner.view.getEventBus().fireDataChange(2080);
        }
    }
}
