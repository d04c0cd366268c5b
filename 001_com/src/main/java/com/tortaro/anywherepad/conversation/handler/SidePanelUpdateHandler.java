/*
 * Takes a ConversationViewEvent and finds the lists side panel view it names. It then queues a
 * SidePanelUpdateTask on the UI thread that updates that panel's list for the event's
 * conversation.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.event.ConversationViewEvent;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

public class SidePanelUpdateHandler extends UIEventHandler {

    /** {@inheritDoc} */
    @Override
    public void handleEvent(final UIEvent event)
    {
        final ConversationViewEvent eventData = (ConversationViewEvent) event.getEventData();
        final Conversation conversation = eventData.getConversation();
        @SuppressWarnings("rawtypes")
        final View view = event.getView(eventData.getSidePanelView().getViewName());
        // A missing view, or one of another type, is ignored. Disposal is checked neither here nor
        // in the task.
        if (view != null && view.getNativeView() instanceof ListsSidePanel)
        {
            final ListsSidePanel nativeView = (ListsSidePanel) view.getNativeView();
            SwtUtils.runOnUi(new SidePanelUpdateTask(nativeView, conversation), true);
        }
    }
}
