/*
 * Event pairing a conversation id with a MemoFetchMode. Both are held in fields instead of the
 * EventData key store and returned as given. The mode field and its getter are named memo.
 */
package com.tortaro.anywherepad.event;

import com.tortaro.anywherepad.memo.download.MemoFetchMode;
import com.tortaro.azelf.event.data.EventData;

public class ConversationMemoSelectedEvent extends EventData {

    private static final long serialVersionUID = 3809663261582433431L;

    private String convId;
    private MemoFetchMode memo;

    public ConversationMemoSelectedEvent(String convId, MemoFetchMode memo) {
        this.convId = convId;
        this.memo = memo;
    }

    public String getConvId() {
        return convId;
    }

    public MemoFetchMode getMemo() {
        return memo;
    }

}
