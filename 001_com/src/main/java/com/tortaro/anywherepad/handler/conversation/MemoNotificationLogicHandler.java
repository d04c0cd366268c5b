/*
 * Stores a batch of memo notifications through the INSERT_CONVERSATION_MEMO_TO_DB database event
 * and waits for it on a private Integer monitor. It then hands the notifications to the memo
 * manager for attachment handling and, when updateUI is set, updates the UI. The UI step does one
 * of two things. If an overview is subscribed, it refreshes the subscription and raises one badge
 * event for the whole batch. Otherwise it converts each notification to a Memo and queues an
 * UPDATE_CONVERSATIONS_MEMO event. handleEvent notifies the caller's tracker in finally.
 */
package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation.VoiceClip;
import com.tortaro.anywherepad.event.conversation.MemoEvent;
import com.tortaro.anywherepad.event.conversation.ConversationMemoEvent;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationStore;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.memo.download.MemoManager;
import com.tortaro.anywherepad.L.widgets.thread.DownloadState;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoNotificationLogicHandler extends LogicEventHandler {

    public static final ExecutorService executor = Executors
            .newSingleThreadExecutor(new NamedThreadFactory("MemoNotificationLogicHandler executor"));
    private static final Logger logger = LoggerFactory.getLogger(MemoNotificationLogicHandler.class);

    @Override
    public void handleEvent(LogicEvent event) {
        IEventData data = event.getEventData();
        Integer tracker = (Integer) data.get("tracker");
        // Both flags unbox directly; MemoEvent always sets them.
        boolean isFetchedFromUpdates = (boolean) data.get("isFetchedFromUpdates");
        boolean updateUI = (boolean) data.get("updateUI");
        @SuppressWarnings("unchecked")
        ArrayList<MemoNotification> memoNotifs = (ArrayList<MemoNotification>) data
                .get("memoNotifs");
        try {
            processMemoNotifs(memoNotifs, isFetchedFromUpdates, updateUI);
        } finally {
            // Notifying in finally means the sender of the MemoEvent is not left waiting, even
            // when processing throws.
            if (tracker != null) {
                synchronized (tracker) {
                    tracker.notifyAll();
                }
            }
        }
    }

    private void processMemoNotifs(ArrayList<MemoNotification> memoNotifs,
            boolean isFetchedFromUpdates, boolean updateUI) {
        // A fresh object gives a private monitor; memoEventData carries it, so the database
        // handler notifies this monitor and no other.
        Integer tracker = new Integer(0);
        try {
            MemoEvent memoEventData = new MemoEvent(memoNotifs, tracker, isFetchedFromUpdates, updateUI);
            // Blocks until the database event has been handled and the tracker is notified.
            synchronized (tracker) {
                Application.raiseEvent(Events.newDatabaseEvent(
                        ConversationEvent.INSERT_CONVERSATION_MEMO_TO_DB, memoEventData).build());
                tracker.wait();
            }
            // Attachments are handled only after the database insert has completed; this is
            // skipped when no memo manager exists.
            MemoManager memoManager = ConversationManager.getInstance().getMemoManager();
            if (memoManager != null) {
                memoManager.handleAttachmentNotifications(memoNotifs);
            }
        } catch (InterruptedException e) {
            // Interruption is logged as a warning and skips attachment handling, but the UI update
            // below still runs.
            logger.warn("ConversationCrudNotifLogicHandlerIsAwake");
        }
        updateUi(memoNotifs, isFetchedFromUpdates, updateUI);
    }

    private void updateUi(ArrayList<MemoNotification> memoNotifs, boolean isFetchedFromUpdates,
            boolean updateUI) {
        if (updateUI) {
            ConversationManager conversationManager = ConversationManager.getInstance();
            // With an overview subscribed, the whole batch produces a single refresh and badge
            // event; for example, five notifications give one UPDATE_OVERVIEW_BADGES event and no
            // per-memo events.
            if (conversationManager.isOverviewSubscribed()) {
                conversationManager.refreshSubscription();
                Application.raiseEvent(Events
                        .newUIEvent(ConversationEvent.UPDATE_OVERVIEW_BADGES, IModel.class)
                        .build());
            } else {
                for (MemoNotification notification : memoNotifs) {
                    processMemo(notification, isFetchedFromUpdates);
                }
            }
        }
    }

    private void processMemo(MemoNotification notification, boolean isFetchedFromUpdates) {
        // Without a logged-in user the notification is skipped in this UI step; the database
        // insert has already happened.
        if (AppContext.getLoginUser() != null) {
            Memo memo = ConversationSessions.toMemo(notification);
            // The download state is set before the event is queued, so the queued memo already
            // carries it.
            updateMemoDownloadStatus(memo);
            // Queued on UpdateConversationsMemoLogicHandler's executor, so this handler does not
            // wait for the UI update.
            UpdateConversationsMemoLogicHandler.executor.execute(() -> {
                Application.raiseSyncEvent(Events.newLogicEvent(
                        ConversationEvent.UPDATE_CONVERSATIONS_MEMO,
                        new ConversationMemoEvent(memo, isFetchedFromUpdates), null).build());
            });
        }
    }

    private void updateMemoDownloadStatus(Memo memo) {
        // Each clip is marked DOWNLOADED when the store reports its attachment present for the
        // conversation, memo and clip ids, and DOWNLOADING otherwise; a memo with no attachments
        // is left unchanged.
        for (VoiceClip clip : memo.getAttachments()) {
            if (ConversationStore.isAttachmentDownloaded(
                    memo.getConversationId(),
                    memo.getMemoId(),
                    clip.getClipId())) {
                clip.setFormat(DownloadState.DOWNLOADED);
            } else {
                clip.setFormat(DownloadState.DOWNLOADING);
            }
        }
    }
}
