/*
 * Routes a newly received memo to each side panel's thread container that shows the memo's
 * conversation. For every SidePanelView, handleEvent looks up the lists side panel and its paired
 * container and skips missing or disposed ones. When the container reports the memo as its latest,
 * it decides whether to move the last-seen timestamp or to ask for a replace, then queues a
 * MemoApplyTask that calls back into applyLatestMemo or redrawMemo on the UI thread. Memos from
 * other users also queue a read notice. The conversation's latest timestamp is raised whenever
 * this memo number is higher, even if the panel did not treat the memo as latest.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.L.widgets.thread.ContainerViewType;
import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoReceivedHandler extends UIEventHandler {

    /**
     * Logger reference.
     */
    private static final Logger LOG = LoggerFactory.getLogger(MemoReceivedHandler.class);

    /** {@inheritDoc} */
    @Override
    public void handleEvent(final UIEvent event)
    {
        //get memo
        final Memo memo = (Memo) event.getEventData().get("conversationMemo");
        // The cast unboxes, so a missing "isFetchedFromUpdates" entry throws here.
        final boolean isFetchedFromUpdates = (boolean)event.getEventData().get("isFetchedFromUpdates");
        
        for (final SidePanelView sidePanelView : SidePanelView.values())
        {
            final ListsSidePanel listsSidePanel = this.getListsSidePanel(sidePanelView, event);
            final ConversationThreadPanel3 container = this.getConversationContainer(event, sidePanelView.getContainerView());

            // Both the side panel and its container must exist and be live. Otherwise this
            // SidePanelView is skipped with an info log and the loop moves on to the next one.
            if (container == null || container.isDisposed() || listsSidePanel == null || listsSidePanel.isDisposed())
            {
                LOG.info("Ignore update memo. " + container);
                continue;
            }

            final Conversation conv = container.getConversation();
            if (conv == null || ! StringUtils.equals(conv.getConversationId(), memo.getConversationId()))
            {
                continue;
            }

            // The memo number serves as the timestamp. It is unboxed in the comparisons below, so
            // a memo without a number throws there.
            final Long timestamp = memo.getMemoNumber();
            if (container.isLatestMemo(memo))
            {
                boolean clearItems = false;
                final Long prevTimestamp = conv.getLastSeenTimestamp();
                // Example: last seen is 100 and the memo is 105. If the thread is open and shown,
                // last seen becomes 105 and the items are kept. If not, and the container has no
                // pending memos, clearItems is set. A null last seen, or a memo at or below it,
                // leaves both unchanged.
                if (prevTimestamp != null && prevTimestamp < timestamp)
                {
                    if (listsSidePanel.isPanelOpen() && listsSidePanel.isThreadShown())
                    {
                        conv.setLastSeenTimestamp(timestamp);
                    }
                    else if (! container.hasPendingMemos())
                    {
                        clearItems = true;
                    }
                }
                // clearItems matters only on MemoApplyTask's non-updates path, where it triggers
                // scrollToLatest. applyLatestMemo ignores it.
                SwtUtils.runOnUi(new MemoApplyTask(this, isFetchedFromUpdates, container, memo, clearItems), false);

                // Own memos need no read notice. The check compares the user id string with the
                // memo's sender id as rendered by String.valueOf.
                if (! this.isOwnMemo(memo))
                {
                    this.notifyMemosRead(event, conv.getConversationId(), sidePanelView);
                }
            }
            // This runs for every matching container, including when the memo was not the latest
            // one.
            if (timestamp > conv.getLatestTimestamp())
            {
                conv.setLatestTimestamp(timestamp);
            }
        }
    }

    /**
     * Replaces or appends the memo. Only if the panel had focus beforehand does it flush pending
     * updates and scroll to the very bottom, using Integer.MAX_VALUE as the y position.
     */
    private void applyMemoToContainer (final ConversationThreadPanel3 container, final Memo memo, final boolean clearItems) {
        // read before the memo is applied, since applying it may change the state
        final boolean scrollToBottom = container.hasFocus();
        if (clearItems)
        {
            container.setMemo(memo);
        }
        else
        {
            container.addMemo(memo);
        }
        if (scrollToBottom)
        {
            container.flushUpdates();
            container.scrollToY(Integer.MAX_VALUE);
        }
    }
    
    /**
     * Runs on the UI thread from MemoApplyTask, with redraw switched off around the work. The memo
     * replaces the panel's contents only when ConversationManager has a timestamp for this
     * conversation and that timestamp differs from the memo number. Example: with a stored 200,
     * memo 200 leaves the panel as it is and memo 201 calls setMemo. With no stored timestamp
     * nothing is applied.
     */
    void applyLatestMemo(final ConversationThreadPanel3 container, final Memo memo) {
        // The panel's conversation must be non-null here; handleEvent checked it before queueing.
        final String conversationId = container.getConversation().getConversationId();
        container.setRedraw(false);
        final Long timestamp = ConversationManager.getInstance().getTimestamp(conversationId);
        if (timestamp != null)
        {
            final Long messageNumber = memo.getMemoNumber();
            if(timestamp.longValue() != messageNumber.longValue())
            {
                this.applyMemoToContainer(container, memo, true);
            }
        }
        container.setRedraw(true);
    }

    /**
     * Appends the memo with redraw suspended. Being final, it cannot be overridden by subclasses.
     */
    final void redrawMemo(final ConversationThreadPanel3 container, final Memo memo) {
        container.setRedraw(false);
        this.applyMemoToContainer(container, memo, false);
        container.setRedraw(true);
    }

    /**
     * Returns null when no view is registered under the type's name. The native view is cast
     * directly, without an instanceof test.
     */
    protected ConversationThreadPanel3 getConversationContainer(final UIEvent event,
                                                              final ContainerViewType containerView)
    {
        @SuppressWarnings("rawtypes")
        View conversationContainerView = event.getView(containerView.getName());
        if (conversationContainerView == null)
        {
            LOG.warn("View for ConversationContainerModel is not yet registered. ViewId: " + containerView.getName());
            return null;
        }
        return (ConversationThreadPanel3) conversationContainerView.getNativeView();
    }

    /**
     * Same lookup for the lists side panel, keyed by the SidePanelView's view name and cast
     * directly.
     */
    protected ListsSidePanel getListsSidePanel(final SidePanelView sidePanelView, final UIEvent event)
    {
        @SuppressWarnings("rawtypes")
        View listsSidePanelView = event.getView(sidePanelView.getViewName());
        if (listsSidePanelView == null)
        {
            LOG.warn("View for ListsSidePanel is not yet registered. ViewId: " + sidePanelView.getViewName());
            return null;
        }
        return (ListsSidePanel) listsSidePanelView.getNativeView();
    }

    private boolean isOwnMemo (final Memo memo) {
        return StringUtils.equals(AppContext.getUserIdValue(), String.valueOf(memo.getSenderId()));
    }

    /**
     * Looks the side panel up again through the event rather than reusing the one from
     * handleEvent. It queues the task only when the native view is a ListsSidePanel, and the task
     * rechecks visibility and mode when it runs.
     */
    private void notifyMemosRead (final UIEvent event, final String convId, final SidePanelView sidePanelView) {
        @SuppressWarnings("rawtypes")
        final View container = event.getView(sidePanelView.getViewName());
        if (container != null && container.getNativeView() instanceof ListsSidePanel)
        {
            final ListsSidePanel nativePanel = (ListsSidePanel) container.getNativeView();
            SwtUtils.runOnUi(new MarkMemosReadTask(nativePanel, convId), true);
        }
    }
}
