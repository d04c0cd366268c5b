/*
 * Reacts to a conversation-changed UI event by looking at every ContainerViewType view for a
 * thread panel that shows the same conversation id. Each such panel is either refreshed on the UI
 * thread or just given the new Conversation object. The event data must carry a "conversation"
 * entry and a boolean "updateUI" entry. handleEvent reads both and loops over the view types, and
 * updateContainer does the filtering for each view.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.L.widgets.thread.ContainerViewType;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationThreadHandler extends UIEventHandler {

    /**
     * Logger reference.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ConversationThreadHandler.class);

    /** {@inheritDoc} */
    @Override
    public void handleEvent(final UIEvent event)
    {
        // A missing conversation is logged and ends handling before the updateUI flag is read.
        final Conversation conversation = (Conversation) event.getEventData().get("conversation");
        if (conversation == null)
        {
            LOG.error("Update conversation thread Handler: conversation passed is null.");
            return;
        }
        // The cast unboxes, so a missing "updateUI" entry throws here rather than defaulting to
        // false.
        final boolean updateUi = (boolean) event.getEventData().get("updateUI");
        final ContainerViewType[] containers = ContainerViewType.values();
        for (final ContainerViewType cvt : containers)
        {
            this.updateContainer(event.getView(cvt.getName()), conversation, updateUi);
        }
    }

    /**
     * Views that are null or are not thread panels are skipped silently. Disposed panels and
     * panels with no open conversation are logged and skipped. Ids are compared with
     * StringUtils.equals, so two null ids count as a match.
     */
    private void updateContainer (final View container, final Conversation conversation, final boolean updateUi) {
        if (container != null && container.getNativeView() instanceof ConversationThreadPanel3)
        {
            final ConversationThreadPanel3 threadPanel = (ConversationThreadPanel3) container.getNativeView();
            if (threadPanel == null || threadPanel.isDisposed())
            {
                LOG.warn("View for conversationContainer is not yet registered");
                return;
            }
            if (threadPanel.getConversation() == null)
            {
                LOG.warn("No conversation has been opened yet.");
                return;
            }

            if (StringUtils.equals(threadPanel.getConversation().getConversationId(), conversation.getConversationId()))
            {
                if (updateUi)
                {
                    SwtUtils.runOnUi(new ConversationRefreshTask(threadPanel, conversation), true);
                }
                else
                {
                    // Without updateUi the model is swapped on the calling thread and nothing is
                    // redrawn.
                    threadPanel.setConversation(conversation);
                }
            }
        }
    }
}
