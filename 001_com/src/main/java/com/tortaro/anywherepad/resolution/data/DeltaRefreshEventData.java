/*
 * Packs a delta id, an action type, the login user and an optional manual-refresh flag into the
 * keyed store of an EventData, so that a refresh event can carry them.
 */
package com.tortaro.anywherepad.resolution.data;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.azelf.event.data.EventData;

public class DeltaRefreshEventData extends EventData {

    private static final long serialVersionUID = 903309051226919408L;

    /**
     * Stores null for the manual-refresh flag, so a reader of "MANUAL_REFRESH" gets null rather
     * than false.
     */
    public DeltaRefreshEventData(String deltaId, String actionType, User loginUser) {
        this(deltaId, actionType, loginUser, null);
    }

    public DeltaRefreshEventData(String deltaId, String actionType, User loginUser, Boolean manualCall) {
        set("deltaId", deltaId);
        set("actionType", actionType);
        set("loginUser", loginUser);
        set("MANUAL_REFRESH", manualCall);
    }

}
