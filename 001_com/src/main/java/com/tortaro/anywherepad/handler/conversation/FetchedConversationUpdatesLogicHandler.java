/*
 * Applies one batch of fetched updates in a fixed order: conversation summaries, memo summaries,
 * deletions, updates and memos-read. If any of these was non-empty, it then reloads the
 * conversation list from the database, and last it handles new memos. Each CRUD step goes to
 * ConversationCrudLogicHandler's single-thread executor, and this thread waits on a shared
 * crudTracker until that handler notifies it, so the steps finish one after another. An exception
 * stops the remaining steps and is logged, and the caller's tracker is notified in every case.
 */
package com.tortaro.anywherepad.handler.conversation;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.event.conversation.ConversationCrudEvent;
import com.tortaro.anywherepad.event.conversation.FetchedMemosReadEvent;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.memo.download.MemoManager;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.conversations.net.rpc.api.ServerNotificationType;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;
import com.tortaro.conversations.net.rpc.api.notifications.FetchedNotificationsNotification;
import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;
import com.tortaro.conversations.net.rpc.api.notifications.MemosReadFetchNotification;
import com.tortaro.conversations.net.rpc.api.params.ReadMemos;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FetchedConversationUpdatesLogicHandler extends LogicEventHandler {

    public static final ExecutorService executor = Executors
            .newSingleThreadExecutor(new NamedThreadFactory(
                    "FetchedConversationUpdatesNotificationLogicHandler executor"));
    private static final Logger logger = LoggerFactory
            .getLogger(FetchedConversationUpdatesLogicHandler.class);

    @Override
    public void handleEvent(final LogicEvent event) {
        final IEventData data = event.getEventData();
        FetchedNotificationsNotification fetchedNotifs = (FetchedNotificationsNotification) data
                .get("fetchedConversationUpdatesNotification");
        final Integer tracker = (Integer) data.get("tracker");

        handleFetched(fetchedNotifs, tracker);
    }

    private void handleFetched(FetchedNotificationsNotification fetchedNotifs, Integer tracker) {
        try {
            // A fresh object gives a private monitor. It is reused across all steps, which works
            // because each step's wait ends before the next step is dispatched.
            Integer crudTracker = new Integer(0);
            // Flags accumulate with |=; for example, if only deletions are non-empty, the results
            // false, false, true, false, false give true, and the reload is raised once.
            boolean needReloadOverview = false;

            needReloadOverview |= processCrudList(fetchedNotifs.conversation_summary,
                    ServerNotificationType.conversation_summary, crudTracker);
            needReloadOverview |= processCrudList(fetchedNotifs.conversation_memo_summary,
                    ServerNotificationType.conversation_memo_summary, crudTracker);
            needReloadOverview |= processDeletedIds(fetchedNotifs.conversation_deleted,
                    crudTracker);
            needReloadOverview |= processCrudList(fetchedNotifs.conversation_updated,
                    ServerNotificationType.conversation_updated, crudTracker);
            needReloadOverview |= processMemosRead(fetchedNotifs.fetched_memos_read, crudTracker);
            // Raised once, after all CRUD steps and the memos-read step rather than after each
            // step, with an EventData that has no keys.
            if (needReloadOverview) {
                Application.raiseEvent(Events.newDatabaseEvent(
                        ConversationEvent.RETRIEVE_CONVERSATIONS_FROM_DB, new EventData()).build());
            }
            // Memos are handed over only after the reload event has been raised.
            processMemos(fetchedNotifs.memo, crudTracker);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            // Notifying in finally means the sender of the FetchedConversationUpdatesEvent is not
            // left waiting, even on failure.
            if (tracker != null) {
                synchronized (tracker) {
                    tracker.notifyAll();
                }
            }
        }
    }

    private boolean processCrudList(List<ConversationCrudNotification> list,
            ServerNotificationType serverNotificationType, Integer tracker)
            throws InterruptedException {
        // A null or empty list returns false without dispatching, so it neither waits nor counts
        // toward the reload.
        if (list != null && !list.isEmpty()) {
            // Dispatch happens while the monitor is held. The CRUD handler's notifyAll needs the
            // same monitor, so it can run only after wait releases it, and the wakeup is not lost.
            synchronized (tracker) {
                dispatchCrud(serverNotificationType, list, tracker);
                tracker.wait();
            }
            return true;
        }
        return false;
    }

    private void dispatchCrud(ServerNotificationType type,
            List<ConversationCrudNotification> crudList, Integer tracker) {
        ConversationCrudEvent crudEvent = new ConversationCrudEvent(type,
                new ArrayList<>(crudList), tracker, true);
        MemoManager memoManager = ConversationManager.getInstance().getMemoManager();
        // Each conversation is removed from the memo manager's queue before the CRUD event runs;
        // this is skipped when no memo manager exists.
        if (memoManager != null) {
            for (ConversationCrudNotification notif : crudList) {
                memoManager.unqueueConversation(notif.conv_id);
            }
        }
        ConversationCrudLogicHandler.executor.execute(() -> {
            // Raised synchronously on the executor's thread, so the handler's notify comes from
            // that thread while this thread waits.
            Application.raiseSyncEvent(Events.newLogicEvent(
                    ConversationEvent.CONVERSATION_CRUD_NOTIFICATION, crudEvent, null).build());
        });
    }

    @SneakyThrows
    private boolean processMemosRead(List<ReadMemos> items, Integer crudTracker) {
        if (items != null && !items.isEmpty()) {
            FetchedMemosReadEvent memosReadEvent = new FetchedMemosReadEvent(
                    new MemosReadFetchNotification(items, null, null), crudTracker);
            Future<?> future = FetchedMemosReadLogicHandler.executor.submit(() -> {
                Application.raiseSyncEvent(Events.newLogicEvent(
                        ConversationEvent.FETCHED_MEMOS_READ_NOTIFICATION, memosReadEvent,
                        null).build());
            });
            // Blocks until the submitted task returns, that is, until FetchedMemosReadLogicHandler
            // has raised its database event; unlike the CRUD steps, no monitor wait is used here.
            future.get();
            return true;
        }
        return false;
    }

    private void processMemos(List<MemoNotification> items, Integer crudTracker) {
        // Memo notifications go straight to the memo manager on this thread.
        if (items != null && !items.isEmpty()) {
            ConversationManager.getInstance().getMemoManager().handleMemoNotifications(items);
        }
    }

    @SneakyThrows
    private boolean processDeletedIds(List<String> items, Integer crudTracker) {
        if (items != null && !items.isEmpty()) {
            ArrayList<ConversationCrudNotification> crudList = new ArrayList<>();
            for (String id : items) {
                // Each deleted id becomes a notification carrying only that id, so a deletion goes
                // through the same CRUD path as the other types.
                crudList.add(new ConversationCrudNotification(id));
            }
            // Queued on the same single-threaded CRUD executor and waited for, so it finishes
            // before the updated list is dispatched.
            processCrudList(crudList, ServerNotificationType.conversation_deleted, crudTracker);
            // The list is non-empty here, so this matches what processCrudList returns.
            return true;
        }
        return false;
    }
}
