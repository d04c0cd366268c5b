/*
 * Keyed event data asking the memo manager to load memos of one conversation in the NEW or OLD
 * direction; MemoFetchLogicHandler consumes it.
 */
package com.tortaro.anywherepad.event.conversation;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.memo.download.MemoFetchMode;
import com.tortaro.azelf.event.data.EventData;

public class MemoFetchEvent extends EventData {

    public MemoFetchEvent(Conversation conversation, int fetchNumber, MemoFetchMode fetchType) {
        super();
        set("conversation", conversation);
        set("memoNumber", fetchNumber);
        set("memoFetchType", fetchType);
    }

    public Conversation getConversation() { return (Conversation) get("conversation"); }

    /**
     * The int is boxed when stored and unboxed here; the constructor always sets the key, so the
     * unboxing never meets null.
     */
    public int getMemoNumber() { return (int) get("memoNumber"); }

    public MemoFetchMode getMemoFetchType() { return (MemoFetchMode) get("memoFetchType"); }
}
