/*
 * Shows an error dialog when sending in a conversation fails, but only where that conversation is
 * on screen. For each SidePanelView it looks up the side panel and its paired thread container
 * through the two protected helpers. Both must be live, the panel must be open and showing a
 * thread, and the container's conversation id must equal the event's. The dialog uses the main
 * shell and default buttons, with a cannot-send key and a file-deleted message bound to the
 * conversation's file name.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.event.ConversationEvent;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.anywherepad.L.widgets.thread.ContainerViewType;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;

public class SendFailureHandler extends UIEventHandler {

    /** {@inheritDoc} */
    @Override
    public void handleEvent(final UIEvent event)
    {
        final ConversationEvent conversationEvent = (ConversationEvent) event.getEventData();

        for (final SidePanelView sidePanelView : SidePanelView.values())
        {
            final ListsSidePanel listsSidePanel = this.getSidePanelView(sidePanelView, event);
            final ConversationThreadPanel3 viewer = this.getConversationContainerView(sidePanelView.getContainerView(), event);
            // isPanelOpen and isThreadShown are only called after the null and
            // disposal checks pass, and both must return true.
            if (viewer != null && ! viewer.isDisposed() && listsSidePanel != null && ! listsSidePanel.isDisposed()
                && listsSidePanel.isPanelOpen() && listsSidePanel.isThreadShown())
            {
                // The event's conversation must be non-null, since its id is read directly below.
                final Conversation conversation = conversationEvent.getConversation();

                final Conversation viewerConversation = viewer.getConversation();

                // Each matching SidePanelView shows its own dialog, so two side panels showing the
                // same conversation produce two dialogs.
                if (viewerConversation != null && StringUtils.equals(viewerConversation.getConversationId(),
                    conversation.getConversationId()))
                {
                    DialogFactory
                        .createBuilderDefault(SwtUtils.getMainShell(),
                                              DialogFactory.defaultButtons(),
                                              MessageKey.CONVERSATION_UNABLE_TO_SEND_MESSAGE,
                                              MessageKey.CONVERSATION_FILE_DELETED.bindLegacy(conversation.getFileName()))
                        .withImage(DialogFactory.getSystemImage(SWT.ICON_ERROR))
                        .show();
                }
            }
        }
    }

    /**
     * Returns null when no view is registered or when its native view is not a ListsSidePanel;
     * handleEvent treats null as a skip.
     */
    protected ListsSidePanel getSidePanelView (final SidePanelView sidePanelView, final UIEvent event) {
        @SuppressWarnings("rawtypes")
        final View view = event.getView(sidePanelView.getViewName());
        return view != null && view.getNativeView() instanceof ListsSidePanel ? (ListsSidePanel) view.getNativeView() : null;
    }

    /**
     * Same pattern for the thread container, keyed by the ContainerViewType name, returning null
     * unless the native view is a ConversationThreadPanel3.
     */
    protected ConversationThreadPanel3 getConversationContainerView (final ContainerViewType containerView,
                                                                                                final UIEvent event)
    {
        @SuppressWarnings("rawtypes")
        final View view = event.getView(containerView.getName());
        return view != null && view.getNativeView() instanceof ConversationThreadPanel3 ? (ConversationThreadPanel3) view.getNativeView() : null;
    }
}
