/*
 * Event carrying a conversation id under "convId" and a list of memos under "memoList". The list
 * is handed to set exactly as passed.
 */
package com.tortaro.anywherepad.event;

import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.azelf.event.data.EventData;

import java.util.ArrayList;

public class MemoListEvent extends EventData {

    private static final long serialVersionUID = -1303741292168745814L;

    public MemoListEvent(String convId, ArrayList<Memo> memoList) {
        set("convId", convId);
        set("memoList", memoList);
    }
}
