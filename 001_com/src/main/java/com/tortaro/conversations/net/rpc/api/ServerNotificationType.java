package com.tortaro.conversations.net.rpc.api;

/**
 * Represents the possible server notification types.
 *
 */
public enum ServerNotificationType {

    /*
     * rpc response.
     */
    rpc_response,

    /*
     * conversation and memo notifications.
     */
    conversation_inserted,
    conversation_updated,
    conversation_left,
    conversation_deleted,
    conversation_summary,
    conversation_memo_summary,
    memo,

    /*
     * notifications coming from subscription_notifs_fetch
     * and memos_read_fetch.
     */
    fetched_notifications,
    fetched_memos_read,

    /*
     * attachment download.
     */
    attachment_downloaded,
    /**
     * The semicolon on its own line lets new types be added above it without editing the last
     * entry.
     */
    ;

}
