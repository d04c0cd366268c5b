/*
 * Keeps the application to a single instance with a JUnique lock named APP_ID. A second launch
 * does not start. Instead, it sends its first argument, or a placeholder, to the running instance.
 * The running instance's handleMessage stores that text in MeetNowUtils and ViewMeetingUtils. It
 * then, through SWTUtils.execute, focuses the app and lets handleMeetNow pick a screen: login,
 * main menu, meeting schedule, or logout and re-login. currentUser and currentDmsUrl are captured
 * in handleMessage and read in handleMeetNow, so handleMessage must run first.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.dms.login.LoginUser;
import com.tortaro.anywherepad.login.AutoLoginUtils;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.login.MeetNowUtils;
import com.tortaro.anywherepad.login.ViewMeetingUtils;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.screen.LoginScreen;
import com.tortaro.anywherepad.ui.screen.MainMenuPad;
import com.tortaro.anywherepad.ui.screen.MeetingSchedule;
import com.tortaro.owlpad.ui.listeners.action.LeaveMeetingItemStateListener;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;
import it.sauronsoftware.junique.MessageHandler;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.xml.DOMConfigurator;

public class OneInstanceUtils {

    private static final String APP_ID = "anywherepad";
    /**
     * Sent when no argument was given, so the running instance still gets a message and brings
     * itself to the front.
     */
    private static final String DEF_MSG = "DUMMY";

    /**
     * Overwritten on every incoming message with the engine's current email and DMS URL.
     */
    private static String currentUser;
    private static String currentDmsUrl;

    /**
     * Returns false after taking the lock and registering the handler for later messages. Returns
     * true when another process holds it, after forwarding a message to that process. The handler
     * returns null, so the sender gets no reply.
     */
    public static boolean isAlreadyRunning(String[] args) throws IOException {
        boolean alreadyRunning;
        try {
            JUnique.acquireLock(APP_ID, new MessageHandler() {
                public String handle(String message) {
                    handleMessage(message);
                    return null;
                }
            });
            alreadyRunning = false;
        } catch (AlreadyLockedException e) {
            alreadyRunning = true;
        }

        if (alreadyRunning) {
            if (args.length > 0) {
                // Only args[0] is forwarded; any further arguments are dropped.
                JUnique.sendMessage(APP_ID, args[0]); // sending URL of meetnow
            } else {
                JUnique.sendMessage(APP_ID, DEF_MSG);
            }
        }
        return alreadyRunning;
    }

    public static void handleMessage(final String msg) {

        // Reloads log4j configuration from log4j.xml on every incoming message.
        DOMConfigurator.configure("log4j.xml");
        currentUser = AnywherePadEngine.getEmailAddress();
        currentDmsUrl = AnywherePadEngine.getDmsURL();
        // Both utilities get the same text; handleMeetNow acts only if at least one reports itself
        // enabled.
        MeetNowUtils.saveData(msg);
        ViewMeetingUtils.saveData(msg);

        SWTUtils.execute(new Runnable() {
            @Override
            public void run() {
                LoginUtils.focusApp();
                handleMeetNow(msg);
            }
        }, true);

    }

    /**
     * Swaps the main menu's top control for a freshly initialised MeetingSchedule and re-lays out
     * the menu; used after leaving a different meeting.
     */
    private static void returnToMeetingScheduleList() {
        SWTUtils.execute(new Runnable() {
            @Override
            public void run() {
                MeetingSchedule mtgSched = new MeetingSchedule(MainMenuPad.getMenuContent(), 0);
                mtgSched.initControl();
                MainMenuPad.getMenuLayout().topControl = mtgSched;
                MainMenuPad.getMenuContent().layout();
            }
        }, false);
    }

    private static void handleMeetNow(String aUrl) {
        // If neither utility is enabled, nothing changes; the caller has already focused the app.
        if (MeetNowUtils.isEnabled() || ViewMeetingUtils.isEnabled()) {
            LoginUser user = AnywherePadEngine.getLoginUser();
            if (user == null) {
                SWTUtils.open(ScreenId.LOGIN_SCREEN);
            } else if ((StringUtils.equals(AutoLoginUtils.getEmail(), currentUser)
                || StringUtils.equals(AutoLoginUtils.getEmail(), user.getLoginId()) || StringUtils.equals(
                    AutoLoginUtils.getEmail(), user.getExternalEmail()))
                && (LoginScreen.isEqualUrl(currentDmsUrl, MeetNowUtils.getServer())
                    || LoginScreen.isEqualUrl(currentDmsUrl, ViewMeetingUtils.getServer()))) {
                // Reached when the auto-login email matches the current user, login id or external
                // email, and the current DMS URL matches either utility's server. MeetNow's
                // meeting id takes priority over ViewMeeting's.
                String meetingId = MeetNowUtils.isEnabled() ? MeetNowUtils.getMeetingId() : ViewMeetingUtils
                    .getMeetingId();
                // If the open client is already in the requested meeting (ids compared ignoring
                // case), only the flags are cleared. Another open meeting is left and the schedule
                // list is shown. With no open client, the main menu opens.
                if (OutgoingClientConnection.getClient() != null && !OutgoingClientConnection.getClient().isClosed()
                    && StringUtils.equalsIgnoreCase(OutgoingClientConnection.getClient().getMeetingInfo()
                        .getMeetingId(), meetingId)) {
                    clearNowUtils();
                } else if (OutgoingClientConnection.getClient() != null
                    && !OutgoingClientConnection.getClient().isClosed()) {
                    // leave meeting
                    LeaveMeetingItemStateListener.leaveMeeting(true);
                    returnToMeetingScheduleList();
                } else {
                    SWTUtils.open(ScreenId.MAIN_MENU_PAD);
                }
            } else {
                // A different user or server: flags are cleared, any open meeting is left, and the
                // user is logged out. The URL is then saved again, after the clearing and logout
                // have run, so the next screen gets the requested meeting.
                clearNowUtils();
                if (OutgoingClientConnection.getClient() != null
                    && !OutgoingClientConnection.getClient().isClosed()) {
                    LeaveMeetingItemStateListener.leaveMeeting(false);
                }
                LoginUtils.handleLogout(false);
                MeetNowUtils.saveData(aUrl);
                ViewMeetingUtils.saveData(aUrl);

                // A temporary auto-login account goes to the new-account screen instead of the
                // login screen.
                if (AutoLoginUtils.isTemp()) {
                    SWTUtils.open(ScreenId.NEW_ACCOUNT, false);
                } else {
                    SWTUtils.open(ScreenId.LOGIN_SCREEN);
                }
            }

            // Focuses again after a screen may have changed.
            LoginUtils.focusApp();
        }
    }

    /**
     * Disabling both makes a later handleMeetNow call return at its first check.
     */
    private static void clearNowUtils() {
        MeetNowUtils.setEnabled(false);
        ViewMeetingUtils.setEnabled(false);
    }

}
