package com.tortaro.anywherepad.conversation;

import com.tortaro.azelf.core.IEventCode;

/**
 * This is the list of Conversation package events that can be passed across the application by the
 * Message Dispatcher.<br />
 * 
 */
public enum ConversationEvent implements IEventCode {
    // msg to update a conversation on the list
    UPDATE_CONVERSATION_ON_LIST,

    /**
     * Msg to display conversation
     */
    DISPLAY_CONVERSATION_THREAD,

    /**
     * Msg to display conversation member list
     */
    DISPLAY_CONVERSATION_MEMBERS,

    /**
     * Msg to display a list with all conversations
     */
    DISPLAY_CONVERSATIONS_LIST,

    /**
     * Msg to notify an update for a conversation to be displayed
     */
    UPDATE_CONVERSATION_THREAD_DISPLAY,

    /**
     * These constants are matched by identity, and each name is the event's contract between
     * sender and receiver. Renaming one breaks both sides.
     */
    UPDATE_CONVERSATIONS_LIST,
    /**
     * Msg to notify an annotation update for the conversations to be displayed
     */
    UPDATE_CONVERSATIONS_ANNOTATIONS,

    REMOVED_CONVERSATION_WHILE_ON_THREAD,

    REMOVED_CONVERSATION_WHILE_ON_MEMBERS,

    DELETE_CONVERSATIONS_ANNOTATIONS,

    UPDATE_MEMOS_READ,

    ADD_MEMO,

    UPDATE_MEMO,

    DISPLAY_CONVERSATION_ERROR,

    STOP_CONVERSATION_AUDIO_PLAYER,

    REMOVE_MEMO,

    DISPLAY_BATCH_MEMOS,

    DISPLAY_MEMO_DOWNLOAD_ERROR,

    DISPLAY_VOICE_DOWNLOAD_ERROR,

    /**
     * Update the overview badges
     */
    UPDATE_OVERVIEW_BADGES,

    UPDATE_OVERVIEW_MAIN_MENU_BADGES,

    DISPLAY_CONVERSATION_DELETED_FILE_ERROR,

    // msg for server notification events
    CONVERSATION_CRUD_NOTIFICATION,

    FETCHED_CONVERSATION_NOTIFICATION,

    FETCHED_MEMOS_READ_NOTIFICATION,

    MEMO_NOTIFICATION,

    REFRESH_MEMO,

    // msg for conversation sync events
    UPDATE_CONVERSATIONS,

    UPDATE_CONVERSATIONS_MEMO,

    UPDATE_CONVERSATIONS_MEMBERS,

    SEND_MARK_MEMOS_READ,

    OPEN_RECORDING_LINE,

    PROCESS_DELETE_CONVERSATION_ANNOTATION,

    PROCESS_UPDATE_CONVERSATION_ANNOTATION,

    PRIORITIZE_CONVERSATION_THREAD,

    // msg to retrieve memos of conversations
    RETRIEVE_BATCH_MEMOS,

    SEND_MEMO_TO_SERVER,

    INSERT_CONVERSATION,

    DELETE_CONVERSATION,

    UPDATE_CONVERSATION,

    // msg for sending of attachment event
    UPLOAD_ATTACHMENT,

    SEND_MEMO,

    MSG_DOWNLOAD_ATTACHMENT,

    /**
     * msg to request for subscribing to conversation updates.
     */
    SUBSCRIBE_CONVERSATION,

    /**
     * msg to request for unsubscribing from conversation updates
     */
    UNSUBSCRIBE_CONVERSATION,

    MARK_MEMOS_READ,

    FETCH_CONVERSATION_UPDATES,

    DOWNLOAD_ATTACHMENT,

    FETCH_MEMOS,

    // DB operations:
    INSERT_OR_UPDATE_CONVERSATION_TO_DB,

    DELETE_CONVERSATION_TO_DB,

    INSERT_CONVERSATION_MEMO_TO_DB,

    RETRIEVE_CONVERSATIONS_FROM_DB,

    UPDATE_MEMOS_READ_DB,

    SAVE_DRAFT_CONVERSATION_TO_DB,

    SAVE_UNSENT_MEMO_TO_DB,

    /**
     * The trailing comma is legal. Appending new constants here keeps the ordinals of the earlier
     * ones unchanged.
     */
    DELETE_CONVERSATION_MEMO_TO_DB,

}
