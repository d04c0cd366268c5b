/*
 * Pushes an edited memo to every ContainerViewType thread panel that currently shows the memo's
 * conversation, queueing a MemoUpdateTask for each one on the UI thread. Matching is by
 * conversation id with StringUtils.equals. Views that are absent, that are not thread panels, or
 * that have no open conversation are skipped.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.L.widgets.thread.ContainerViewType;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.apache.commons.lang3.StringUtils;

public class MemoUpdateHandler extends UIEventHandler {

    /** {@inheritDoc} */
    @Override
    public void handleEvent(final UIEvent event)
    {
        //get memo
        final Memo memo = (Memo) event.getEventData().get("conversationMemo");

        final ContainerViewType[] containers = ContainerViewType.values();
        for (final ContainerViewType cvt : containers)
        {
            final View container = event.getView(cvt.getName());
            if (container != null && container.getNativeView() instanceof ConversationThreadPanel3)
            {
                final ConversationThreadPanel3 threadPanel = (ConversationThreadPanel3) container.getNativeView();
                // Disposal is not checked here. MemoUpdateTask checks it when it runs, which also
                // covers a panel disposed after queueing.
                if (threadPanel == null)
                {
                    continue;
                }
                final Conversation conv = threadPanel.getConversation();
                if (conv == null || ! StringUtils.equals(conv.getConversationId(), memo.getConversationId()))
                {
                    continue;
                }
                SwtUtils.runOnUi(new MemoUpdateTask(threadPanel, memo), true);
            }
        }
    }
}
