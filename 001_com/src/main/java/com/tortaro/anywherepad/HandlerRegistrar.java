/*
 * Startup task that binds application event codes to the handler classes that serve them. Each
 * registerHandler call pairs one AppEventCode with one class, and execute makes thirteen such
 * calls. The classes are passed rather than instances, so Application decides when and how a
 * handler object is made. A code must be registered here before the matching event can reach its
 * handler.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.login.SmsReloginHandler;
import com.tortaro.anywherepad.logout.LogoutHandler;
import com.tortaro.anywherepad.logout.OfflineDataCleanupHandler;
import com.tortaro.anywherepad.logout.ReleaseHandler;
import com.tortaro.azelf.core.Application;

public class HandlerRegistrar implements Task {

    @Override
    public void execute() {

        // To add an event, add its code and handler class as one more call in this list.
        Application.registerHandler(AppEventCode.GENERATE_APUID, ReleaseHandler.class);

        Application.registerHandler(AppEventCode.DISPLAY_GENERIC_NETWORK_ERROR_MESSAGE, NetworkErrorEventHandler.class);
        Application.registerHandler(AppEventCode.DISPLAY_GENERIC_ERROR_MESSAGE, GenericErrorEventHandler.class);
        Application.registerHandler(AppEventCode.DISPLAY_DEFAULT_NETWORK_ERROR_MESSAGE, NetworkEventHandler2.class);
        Application.registerHandler(AppEventCode.SWITCH_ONLINE, SwitchOnlineEventHandler.class);
        Application.registerHandler(AppEventCode.SWITCH_SESSION_OFFLINE, ResumeUIEventHandler.class);
        Application.registerHandler(AppEventCode.SWITCH_SESSION_ONLINE, ResetUIEventHandler.class);
        Application.registerHandler(AppEventCode.NOTIFY_FOR_MANUAL_RELOGIN, SmsReloginHandler.class);
        Application.registerHandler(AppEventCode.MANUAL_RE_LOG_IN, SessionTimeoutHandler.class);
        Application.registerHandler(AppEventCode.MEETING_OPENED, MeetingOpenedEventHandler.class);
        Application.registerHandler(AppEventCode.MEETING_CLOSED, MeetingClosedEventHandler.class);
        Application.registerHandler(AppEventCode.LOGOUT, LogoutHandler.class);
        Application.registerHandler(AppEventCode.CHECK_OFFLINE_DATA_DELETION, OfflineDataCleanupHandler.class);
    }

}
