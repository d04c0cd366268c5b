/*
 * Runs when a deep link targets a different account: it logs out with a reason naming the pending
 * URI action, keeps the session active, and then opens the next screen.
 */
package com.tortaro.anywherepad.utils.action;

import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.SessionState;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.ScreenRequest;

/** Internal listener to handle login of a different user. */
final class OtherUserHandler implements Runnable {
    @Override
    public void run() {
        LoginManager.logoutWithReason(false, String.format("Uri action %s for other user is received.",
                UriHandler.currentAction));
        SessionState.setActive(true);
        // Paused is set by UriHandler's credential check when the server answers FAIL, so that
        // case goes to account creation.
        if (SessionState.isPaused()) {
            SwtUtils.openScreenRequest(new ScreenRequest(Screen.NEW_ACCOUNT, false), false);
        } else {
            SwtUtils.openScreenRequest(new ScreenRequest(Screen.LOGIN_SCREEN, false), true);
        }
    }
}
