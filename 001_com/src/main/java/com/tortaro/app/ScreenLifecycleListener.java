/*
 * Reacts to screens opening and closing. When a screen closes while the toolbar is shown, it
 * resumes the meeting bulk download. When the login screen opens, it shows the scheduled disposal
 * prompt first. Then, if a session is active and the current URI details describe a guest, it logs
 * in automatically with those credentials.
 */
package com.tortaro.app;

import com.tortaro.anywherepad.ScheduledDisposalPrompt;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.SessionState;
import com.tortaro.anywherepad.session2.SessionOptions;
import com.tortaro.anywherepad.session2.SessionOptionsBuilder;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.action.UriDetails;
import com.tortaro.anywherepad.utils.action.UriHandler;

public class ScreenLifecycleListener {

    private final LoginManager sessionManager = new LoginManager();

    public ScreenLifecycleListener() {
    }

    /**
     * Screen close detection
     */
    public void onScreenClose(Screen screen) {
        if (SwtUtils.isToolbarShown()) {
            // resume the bulk download
            MeetingListDownloader.getInstance().resumeBulkDownload();
        }
    }

    /**
     * Screen open detection.
     */
    public void onScreenOpen(Screen screen) {
        // The details are read before the screen check, and only the login-screen branch uses
        // them.
        UriDetails details = UriHandler.getCurrentDetails();
        if (Screen.LOGIN_SCREEN.equals(screen)) {
            // prompt user
            new ScheduledDisposalPrompt().showScheduledDisposalPrompt();
            // All three conditions must hold. Details may be null when no URI is current, and that
            // skips the guest login.
            if (SessionState.isActive() && details != null && details.isGuest()) {
                // For guest logins the meeting id is used as the server URL, and the session is
                // marked secure and guest.
                SessionOptions sessionOptions = new SessionOptionsBuilder().setSecure(true).setGuest(true).setServerUrl(details.getMeetingId()).build();
                sessionManager.loginWithOptions(details.getUsername(), details.getPassword(), sessionOptions, details.getAccessToken(), null);
            }
        }
    }
}
