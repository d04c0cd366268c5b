/*
 * Keyed event data for a batch of memo notifications, read back by
 * MemoNotificationLogicHandler.handleEvent. Both constructors go through populate, so all four
 * keys are always present. The tracker is notified when processing ends and may be null, and
 * updateUI decides whether the handler updates the UI after storing the memos.
 */
package com.tortaro.anywherepad.event.conversation;

import com.tortaro.azelf.event.data.EventData;
import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;

import java.util.ArrayList;

public class MemoEvent extends EventData {

    private static final long serialVersionUID = 5941520821186380076L;

    public MemoEvent(MemoNotification mNotif, Integer tracker, boolean isFetchedFromUpdates,
            boolean updateUI) {
        super();
        // A single notification becomes a one-element list, so the handler always receives an
        // ArrayList.
        ArrayList<MemoNotification> mNotifs = new ArrayList<MemoNotification>();
        mNotifs.add(mNotif);
        populate(mNotifs, tracker, isFetchedFromUpdates, updateUI);
    }

    public MemoEvent(ArrayList<MemoNotification> memoNotifs, Integer tracker,
            boolean isFetchedFromUpdates, boolean updateUI) {
        populate(memoNotifs, tracker, isFetchedFromUpdates, updateUI);
    }

    private void populate(ArrayList<MemoNotification> memoNotifs, Integer tracker,
            boolean isFetchedFromUpdates, boolean updateUI) {
        set("memoNotifs", memoNotifs);
        set("tracker", tracker);
        set("isFetchedFromUpdates", isFetchedFromUpdates);
        set("updateUI", updateUI);
    }
}
