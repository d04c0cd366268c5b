/*
 * Named actions that login window controls pass to onLinkAction.
 */
package com.tortaro.anywherepad.ui.dialog;

public enum LinkAction {
    ADD_SERVER_URL, FORGOT_PASSWORD, TRY_ENTERPRISE, HELP, USE_ENTERPRISE, USE_PUBLIC, CONFIG_PROXY_PUBLIC,
    SIGN_IN_DIFF_ACCNT
}
