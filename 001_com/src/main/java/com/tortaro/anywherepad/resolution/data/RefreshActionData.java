/*
 * Holds the action type, login user and manual-refresh flag under the same keys
 * DeltaRefreshEventData uses, but with no delta id.
 */
package com.tortaro.anywherepad.resolution.data;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.azelf.event.data.EventData;

public class RefreshActionData extends EventData {

    private static final long serialVersionUID = -6500755332753983004L;

    /**
     * Sets no keys at all, so every lookup on this instance finds nothing.
     */
    public RefreshActionData() {
    }

    public RefreshActionData(String actionType, User loginUser, Boolean manualCall) {
        set("actionType", actionType);
        set("loginUser", loginUser);
        set("MANUAL_REFRESH", manualCall);
    }

}
