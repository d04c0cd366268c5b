/*
 * Immutable carrier for a logout request: whether to confirm, whether to delete account data,
 * whether to show the login screen, and which server id to pass along when the login user is
 * cleared.
 */
package com.tortaro.anywherepad.session2;

import com.tortaro.azelf.event.data.EventData;

/**
 * To include session events.
 */
public class SessionEvent extends EventData {
    private static final long serialVersionUID = 2166034002808705618L;

    private final boolean confirmRequired;
    private final boolean deleteData;
    private final boolean showLoginScreen;
    private final String serverId;

    /**
     * No argument is checked, so serverId is stored as given, null included.
     */
    public SessionEvent(boolean confirmRequired, boolean deleteData, boolean showLoginScreen, String serverId) {
        this.confirmRequired = confirmRequired;
        this.deleteData = deleteData;
        this.showLoginScreen = showLoginScreen;
        this.serverId = serverId;
    }

    public boolean isConfirmRequired() {
        return confirmRequired;
    }

    public boolean isDeleteData() {
        return deleteData;
    }

    public boolean isShowLoginScreen() {
        return showLoginScreen;
    }

    public String getServerId() {
        return serverId;
    }
}
