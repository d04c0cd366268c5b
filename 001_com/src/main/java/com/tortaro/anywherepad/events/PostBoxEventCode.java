/*
 * Event codes for post-box start and stop, app start, the login, meeting and logout phases with
 * start/stop variants, and remote wipe.
 */
package com.tortaro.anywherepad.events;

import com.tortaro.azelf.core.IEventCode;

public enum PostBoxEventCode implements IEventCode {
    POSTBOX_START,
    POSTBOX_STOP,
    APP_START,
    INMEETING,
    PREMEETING,
    LOGIN,
    LOGOUT,
    LOGIN_START,
    PREMEETING_START,
    INMEETING_START,
    LOGOUT_START,
    INMEETING_STOP,
    LOGIN_STOP,
    LOGOUT_STOP,
    PREMEETING_STOP,
    REMOTE_WIPE
}
