/*
 * Event carrying one Memo under the "conversationMemo" key. It has no getter, so readers look the
 * key up in the event data.
 */
package com.tortaro.anywherepad.event;

import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.azelf.event.data.EventData;

public class ConversationMemoEvent extends EventData {

    private static final long serialVersionUID = -6637700532393353389L;

    public ConversationMemoEvent(Memo conversationMemo) {
        set("conversationMemo", conversationMemo);
    }
}
