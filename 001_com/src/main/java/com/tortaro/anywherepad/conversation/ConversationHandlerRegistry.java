package com.tortaro.anywherepad.conversation;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.conversation.handler.ConversationListHandler;
import com.tortaro.anywherepad.conversation.handler.ConversationMessageHandler;
import com.tortaro.anywherepad.conversation.handler.ConversationOverlayHandler;
import com.tortaro.anywherepad.conversation.handler.ConversationPanelHandler;
import com.tortaro.anywherepad.conversation.handler.RecordingLineHandler;
import com.tortaro.anywherepad.conversation.handler.ConversationStatusHandler;
import com.tortaro.anywherepad.conversation.handler.ConversationThreadHandler;
import com.tortaro.anywherepad.conversation.handler.ConversationsDbHandler;
import com.tortaro.anywherepad.conversation.handler.ErrorDialogHandler;
import com.tortaro.anywherepad.conversation.handler.FirstViewPageHandler;
import com.tortaro.anywherepad.conversation.handler.MemoListHandler;
import com.tortaro.anywherepad.conversation.handler.MemoReceivedHandler;
import com.tortaro.anywherepad.conversation.handler.MemoUpdateHandler;
import com.tortaro.anywherepad.conversation.handler.MenuRefreshHandler;
import com.tortaro.anywherepad.conversation.handler.RedrawHandler;
import com.tortaro.anywherepad.conversation.handler.SecondViewPageHandler;
import com.tortaro.anywherepad.conversation.handler.SendFailureHandler;
import com.tortaro.anywherepad.conversation.handler.SidePanelConversationHandler;
import com.tortaro.anywherepad.conversation.handler.SidePanelRecreateHandler;
import com.tortaro.anywherepad.conversation.handler.SidePanelUpdateHandler;
import com.tortaro.anywherepad.conversation.handler.TrackerNotifyHandler;
import com.tortaro.anywherepad.conversation.handler.VoiceMessageErrorHandler;
import com.tortaro.anywherepad.conversation.handlers.ConversationSaveHandler;
import com.tortaro.anywherepad.conversation.handlers.DisplayConversationsHandler;
import com.tortaro.anywherepad.conversation.handlers.MemosReadFetchHandler;
import com.tortaro.anywherepad.conversation.handlers.UnsentMemoRemoveHandler;
import com.tortaro.anywherepad.conversation.handlers.UnsentMemoSaveHandler;
import com.tortaro.anywherepad.handler.conversation.ConversationCrudLogicHandler;
import com.tortaro.anywherepad.handler.conversation.ConversationDeleteDbHandler;
import com.tortaro.anywherepad.handler.conversation.ConversationSaveDbHandler;
import com.tortaro.anywherepad.handler.conversation.ConversationSelectedLogicHandler;
import com.tortaro.anywherepad.handler.conversation.UpdateConversationLogicHandler;
import com.tortaro.anywherepad.handler.conversation.UpdateConversationsMemoLogicHandler;
import com.tortaro.anywherepad.handler.conversation.UpdateMemosReadLogicHandler;
import com.tortaro.anywherepad.handler.conversation.UpdateConversationAnnotationLogicHandler;
import com.tortaro.anywherepad.handler.conversation.DeleteConversationAnnotationLogicHandler;
import com.tortaro.anywherepad.handler.conversation.FetchedConversationUpdatesLogicHandler;
import com.tortaro.anywherepad.handler.conversation.FetchedMemosReadLogicHandler;
import com.tortaro.anywherepad.handler.conversation.MemoFetchLogicHandler;
import com.tortaro.anywherepad.handler.conversation.MemoSaveDbHandler;
import com.tortaro.anywherepad.handler.conversation.MemoNotificationLogicHandler;
import com.tortaro.anywherepad.handler.conversation.MemoSendLogicHandler;
import com.tortaro.azelf.core.Application;

/**
 * When run as a Task, this registers the chat handlers with Application: the side panel and
 * thread screens, the server notifications and the device database.
 */
public class ConversationHandlerRegistry implements Task
{
    @Override
    public void execute()
    {
        registerScreenHandlers();
        registerNotificationHandlers();
        registerDeviceDbHandlers();
    }

    private void registerScreenHandlers()
    {
        Application.registerHandler(ConversationEvent.DISPLAY_CONVERSATION_THREAD, ConversationListHandler.class);
        Application.registerHandler(ConversationEvent.DISPLAY_CONVERSATION_MEMBERS, SidePanelConversationHandler.class);
        Application.registerHandler(ConversationEvent.DISPLAY_CONVERSATIONS_LIST, SidePanelRecreateHandler.class);
        Application.registerHandler(ConversationEvent.UPDATE_CONVERSATION_ON_LIST, SidePanelUpdateHandler.class);
        Application.registerHandler(ConversationEvent.UPDATE_CONVERSATION_THREAD_DISPLAY, ConversationThreadHandler.class);
        Application.registerHandler(ConversationEvent.UPDATE_CONVERSATIONS_LIST, ConversationsDbHandler.class);
        Application.registerHandler(ConversationEvent.REMOVED_CONVERSATION_WHILE_ON_THREAD, ConversationPanelHandler.class);
        Application.registerHandler(ConversationEvent.REMOVED_CONVERSATION_WHILE_ON_MEMBERS, ConversationOverlayHandler.class);
        Application.registerHandler(ConversationEvent.UPDATE_CONVERSATIONS_ANNOTATIONS, FirstViewPageHandler.class);
        Application.registerHandler(ConversationEvent.DELETE_CONVERSATIONS_ANNOTATIONS, SecondViewPageHandler.class);

        Application.registerHandler(ConversationEvent.ADD_MEMO, MemoReceivedHandler.class);
        Application.registerHandler(ConversationEvent.UPDATE_MEMO, MemoUpdateHandler.class);
        Application.registerHandler(ConversationEvent.REMOVE_MEMO, ConversationMessageHandler.class);
        Application.registerHandler(ConversationEvent.DISPLAY_BATCH_MEMOS, MemoListHandler.class);

        Application.registerHandler(ConversationEvent.DISPLAY_CONVERSATION_ERROR, ErrorDialogHandler.class);
        Application.registerHandler(ConversationEvent.DISPLAY_MEMO_DOWNLOAD_ERROR, ConversationStatusHandler.class);
        Application.registerHandler(ConversationEvent.DISPLAY_VOICE_DOWNLOAD_ERROR, VoiceMessageErrorHandler.class);
        Application.registerHandler(ConversationEvent.DISPLAY_CONVERSATION_DELETED_FILE_ERROR, SendFailureHandler.class);
        Application.registerHandler(ConversationEvent.STOP_CONVERSATION_AUDIO_PLAYER, TrackerNotifyHandler.class);

        // MenuRefreshHandler raises the main menu update, which RedrawHandler paints.
        Application.registerHandler(ConversationEvent.UPDATE_OVERVIEW_BADGES, MenuRefreshHandler.class);
        Application.registerHandler(ConversationEvent.UPDATE_OVERVIEW_MAIN_MENU_BADGES, RedrawHandler.class);
    }

    private void registerNotificationHandlers()
    {
        Application.registerHandler(ConversationEvent.CONVERSATION_CRUD_NOTIFICATION, ConversationCrudLogicHandler.class);
        Application.registerHandler(ConversationEvent.MEMO_NOTIFICATION, MemoNotificationLogicHandler.class);
        Application.registerHandler(ConversationEvent.SEND_MEMO_TO_SERVER, MemoSendLogicHandler.class);
        Application.registerHandler(ConversationEvent.FETCHED_CONVERSATION_NOTIFICATION, FetchedConversationUpdatesLogicHandler.class);
        Application.registerHandler(ConversationEvent.FETCHED_MEMOS_READ_NOTIFICATION, FetchedMemosReadLogicHandler.class);
        Application.registerHandler(ConversationEvent.RETRIEVE_BATCH_MEMOS, MemoFetchLogicHandler.class);
        Application.registerHandler(ConversationEvent.PRIORITIZE_CONVERSATION_THREAD, ConversationSelectedLogicHandler.class);
        // Raised once at start (AnywherePadMain.raiseStartupEvents).
        Application.registerHandler(ConversationEvent.OPEN_RECORDING_LINE, RecordingLineHandler.class);
        // Raised after the device database was written, to bring the lists and threads up to date.
        Application.registerHandler(ConversationEvent.UPDATE_CONVERSATION, UpdateConversationLogicHandler.class);
        Application.registerHandler(ConversationEvent.UPDATE_CONVERSATIONS_MEMO, UpdateConversationsMemoLogicHandler.class);
        Application.registerHandler(ConversationEvent.UPDATE_MEMOS_READ, UpdateMemosReadLogicHandler.class);
        // Page annotations of conversations changed or deleted in the viewer, sent to the server.
        Application.registerHandler(ConversationEvent.PROCESS_UPDATE_CONVERSATION_ANNOTATION, UpdateConversationAnnotationLogicHandler.class);
        Application.registerHandler(ConversationEvent.PROCESS_DELETE_CONVERSATION_ANNOTATION, DeleteConversationAnnotationLogicHandler.class);
    }

    private void registerDeviceDbHandlers()
    {
        Application.registerHandler(ConversationEvent.RETRIEVE_CONVERSATIONS_FROM_DB, DisplayConversationsHandler.class);
        Application.registerHandler(ConversationEvent.SAVE_DRAFT_CONVERSATION_TO_DB, ConversationSaveHandler.class);
        Application.registerHandler(ConversationEvent.SAVE_UNSENT_MEMO_TO_DB, UnsentMemoSaveHandler.class);
        Application.registerHandler(ConversationEvent.DELETE_CONVERSATION_MEMO_TO_DB, UnsentMemoRemoveHandler.class);
        Application.registerHandler(ConversationEvent.UPDATE_MEMOS_READ_DB, MemosReadFetchHandler.class);
        Application.registerHandler(ConversationEvent.INSERT_OR_UPDATE_CONVERSATION_TO_DB, ConversationSaveDbHandler.class);
        Application.registerHandler(ConversationEvent.DELETE_CONVERSATION_TO_DB, ConversationDeleteDbHandler.class);
        Application.registerHandler(ConversationEvent.INSERT_CONVERSATION_MEMO_TO_DB, MemoSaveDbHandler.class);
    }
}
