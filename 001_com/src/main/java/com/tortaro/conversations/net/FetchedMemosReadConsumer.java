package com.tortaro.conversations.net;

import com.tortaro.conversations.net.rpc.api.notifications.MemosReadFetchNotification;

/**
 * Callback for memo-read notifications fetched from the server, one memo per call.
 */
public interface FetchedMemosReadConsumer {
    /**
     * Called when the server indicates that some memos have been read.
     *
     * @param memo
     *            A memo indicating the last read message for one of the conversations
     *             the session is subscribed to.
     */
    public void acceptMemo(MemosReadFetchNotification memo);
}
