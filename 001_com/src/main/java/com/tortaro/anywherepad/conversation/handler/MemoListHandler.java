/*
 * Delivers a memo list loaded for one conversation to every ContainerViewType thread panel that
 * currently shows that conversation id. Each matching panel gets its own MemoListTask, queued on
 * the UI thread with false as the second runOnUi argument.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.L.widgets.thread.ContainerViewType;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class MemoListHandler extends UIEventHandler {

    /** {@inheritDoc} */
    @Override
    public void handleEvent(final UIEvent event)
    {
        final String convId = (String) event.getEventData().get("convId");
        // The raw ArrayList is passed through unchecked, and the same list instance goes to every
        // matching panel.
        final ArrayList memos = (ArrayList) event.getEventData().get("memoList");

        final ContainerViewType[] containers = ContainerViewType.values();
        for (final ContainerViewType cvt : containers)
        {
            final View container = event.getView(cvt.getName());
            if (container != null && container.getNativeView() instanceof ConversationThreadPanel3)
            {
                final ConversationThreadPanel3 threadPanel = (ConversationThreadPanel3) container.getNativeView();
                if (threadPanel == null || threadPanel.isDisposed())
                {
                    continue;
                }
                final Conversation conv = threadPanel.getConversation();
                // A panel with no open conversation, or one showing a different id, is skipped. If
                // convId is null, a panel whose conversation id is also null still matches.
                if (conv == null || ! StringUtils.equals(conv.getConversationId(), convId))
                {
                    continue;
                }

                SwtUtils.runOnUi(new MemoListTask(threadPanel, memos), false);
            }
        }
    }
}
