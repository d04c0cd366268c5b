/*
 * Deletes the conversation shown in the presenter's thread view after the user confirms. A missing
 * conversation or a declined dialog ends the action without effect. An active conversation is not
 * deleted here: the thread view submits its input and a UI event carries the conversation id
 * instead. Otherwise the presenter runs the manager's delete behind a progress status. Success
 * closes the presenter's view, while a false result or any caught failure logs and shows the
 * delete error.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.event.ConversationIdQueryEvent;
import com.tortaro.anywherepad.conversation2.ConversationException;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.conversation.callbacks.ActionListener;
import com.tortaro.richtext.BareText;
import com.tortaro.widgets.MeetingDialogs;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.util.concurrent.ExecutionException;

class DeleteConversationAction
    implements ActionListener
{
	final ConversationThreadPresenter owner;

    DeleteConversationAction(ConversationThreadPresenter presenter)
    {
        owner = presenter;
    }

    @Override
    public void onAction()
    {
        Conversation conversation = owner.threadView.getConversation();
        if(conversation == null || !MeetingDialogs.confirmDeletion(MessageKey.CONVERSATION_THREAD_DELETE_CONFIRM, BareText.EMPTY))
            return;
        if(conversation.isActive())
        {
            // Input is submitted before the event is raised, and the method returns without
            // deleting anything.
            owner.threadView.submitInput(true);
            Application.raiseEvent(Events.newUIEvent(ConversationEvent.REMOVED_CONVERSATION_WHILE_ON_THREAD, new ConversationIdQueryEvent(conversation.getConversationId()), com.tortaro.azelf.model.IModel.class).build());
            return;
        }
        try
        {
            // Starts false so that a ConversationException caught below, which leaves it
            // unchanged, falls through to showDeleteError.
            Boolean result = Boolean.valueOf(false);
            try
            {
            	// runWithProgress shows the deleting status text while it waits on the delete
            	// request built from the conversation id, and returns its outcome.
            	result = owner.runWithProgress(ConversationManager.getInstance().deleteConversation(ConversationSessions.deleteParams(conversation.getConversationId()), null, true), MessageKey.CONVERSATION_WAIT_STATUS_DELETING.getText());
            } catch (ConversationException e)
            {
            	owner.log.error("Failed to delete conversation", e);
            }
            if(!result.booleanValue())
            {
            	owner.showDeleteError();
                return;
            } else
            {
            	owner.view.setClosed(true);
                return;
            }
        } catch (InterruptedException | ExecutionException | RuntimeException e)
        {
        	owner.log.error((new StringBuilder()).append("Error deleting conversation with ").append("conversation id = ").append(conversation.getConversationId()).toString(), e);
        	owner.showDeleteError();
        }
        return;
    }
}
