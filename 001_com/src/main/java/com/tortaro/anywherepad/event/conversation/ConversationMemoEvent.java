/*
 * Keyed event data holding one memo and whether it came from fetched updates;
 * MemoNotificationLogicHandler.processMemo builds it for UPDATE_CONVERSATIONS_MEMO.
 */
package com.tortaro.anywherepad.event.conversation;

import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.azelf.event.data.EventData;

public class ConversationMemoEvent extends EventData {

    private static final long serialVersionUID = 4281961987785217616L;

    public ConversationMemoEvent(Memo memo, boolean isFetchedFromUpdates) {
        set("conversationMemo", memo);
        set("isFetchedFromUpdates", isFetchedFromUpdates);
    }
}
