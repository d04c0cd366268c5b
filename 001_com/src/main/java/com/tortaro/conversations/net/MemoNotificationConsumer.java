package com.tortaro.conversations.net;

import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;

/**
 * Callback for memos newly posted to subscribed conversations, receiving one notification per
 * call.
 */
public interface MemoNotificationConsumer {
    /**
     * Called when the server indicates that a memo has been posted to one of
     * the conversations the session is subscribed to.
     *
     * @param memo
     *            A new memo that was posted to one of the conversations the
     *            session is subscribed to.
     */
    public void acceptMemo(MemoNotification memo);
}
