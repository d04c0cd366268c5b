/*
 * Opens the previous file revision tied to the thread's conversation. It returns without effect
 * when there is no conversation, the current page id is empty or null, or the presenter finds no
 * revision. Otherwise it disables the presenter's view and raises an OPEN_PREVIOUS_FILE logic
 * event. The event carries the page id, the revision, a true flag, settings to reopen the side
 * panel in conversation-thread mode with the current state, and the view.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.link.ViewerEventCode;
import com.tortaro.anywherepad.lists.sidepanel.PanelMode;
import com.tortaro.anywherepad.lists.sidepanel.PanelSettings;
import com.tortaro.anywherepad.L.i.openevents.PreviousFileEventData;
import com.tortaro.anywherepad.conversation.callbacks.ActionListener;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import org.apache.commons.lang3.StringUtils;

class OpenPreviousFileAction
    implements ActionListener
{
    final ConversationThreadPresenter owner;

    OpenPreviousFileAction(ConversationThreadPresenter presenter)
    {
        owner = presenter;
    }

    @Override
    public void onAction()
    {
        Conversation conversation = owner.threadView.getConversation();
        if(conversation == null)
        {
            return;
        } else
        {
            String pageId = owner.threadView.getCurrentPageId();
            if(StringUtils.isEmpty(pageId))
                return;
            FileRevision fileRevision = owner.findFileRevision(conversation);
            if(fileRevision != null)
            {
            	// The view is disabled before the event is raised, and nothing in this class
            	// enables it again.
            	owner.view.setEnabled(false);
                Application.raiseEvent(Events.newLogicEvent(ViewerEventCode.OPEN_PREVIOUS_FILE, new PreviousFileEventData(pageId, fileRevision, Boolean.valueOf(true), new PanelSettings(PanelMode.CONVERSATION_THREAD, owner.threadView.getConversationState()), owner.view), null).build());
                return;
            } else
            {
                return;
            }
        }
    }
}
