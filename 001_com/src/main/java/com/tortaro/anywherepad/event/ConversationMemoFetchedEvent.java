/*
 * Event carrying a Memo under "conversationMemo", together with the caller's boolean under
 * "isFetchedFromUpdates". Both are read back from the event data by key.
 */
package com.tortaro.anywherepad.event;

import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.azelf.event.data.EventData;

public class ConversationMemoFetchedEvent extends EventData {
    private static final long serialVersionUID = 5941520821186380076L;

    public ConversationMemoFetchedEvent(Memo conversationMemo, boolean isFetchedFromUpdates) {
        set("conversationMemo", conversationMemo);
        set("isFetchedFromUpdates", isFetchedFromUpdates);
    }
}
