/*
 * Keyed event data for a memos-read fetch notification and an optional tracker;
 * FetchedMemosReadLogicHandler reads both keys and passes them on to the UPDATE_MEMOS_READ_DB
 * database event.
 */
package com.tortaro.anywherepad.event.conversation;

import com.tortaro.azelf.event.data.EventData;
import com.tortaro.conversations.net.rpc.api.notifications.MemosReadFetchNotification;

public class FetchedMemosReadEvent extends EventData {

    private static final long serialVersionUID = 5941520821186380076L;

    public FetchedMemosReadEvent(MemosReadFetchNotification memosReadNotification,
            Integer tracker) {
        set("fetchedMemosReadNotification", memosReadNotification);
        set("tracker", tracker);
    }

    /**
     * Leaves the tracker null.
     */
    public FetchedMemosReadEvent(MemosReadFetchNotification memosReadNotification) {
        this(memosReadNotification, null);
    }
}
