/*
 * Keeps the application to one running instance by taking a JUnique lock named by APP_ID. The
 * first launch gets the lock and registers a handler. Each later launch fails to lock, forwards
 * its first argument (or DEF_MSG) to the holder, and returns true so the caller can stop. In the
 * holder, handleMessage stores the message with the meet-now and view-meeting helpers. On the SWT
 * thread it then brings the window forward and, if either helper is enabled, ends any current
 * session and reopens a login screen.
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
import com.tortaro.owlpad.ui.listeners.action.LeaveMeetingItemStateListener;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;
import it.sauronsoftware.junique.MessageHandler;

import java.io.IOException;

import org.apache.log4j.xml.DOMConfigurator;

public class OneInstanceUtils {
    /**
     * Every instance must use this same id, or sendMessage cannot reach the instance that holds
     * the lock.
     */
    private static final String APP_ID = "anywherepad";

    private static final String DEF_MSG = "DUMMY";

    /**
     * Checks if there is already an instance of this application.
     * 
     * @param args
     *            passed in arguments
     * @return true if it is already running, false otherwise
     */
    public static boolean isAlreadyRunning(String[] args) throws IOException {
        // Starts true so the AlreadyLockedException path leaves it set; only a successful
        // acquireLock clears it.
        boolean alreadyRunning = true;
        try {
            // The handler runs in the lock-holding process, once for each message a later launch
            // sends.
            JUnique.acquireLock(APP_ID, new MessageHandler() {
                public String handle(String message) {
                    OneInstanceUtils.handleMessage(message);
                    // Returning null sends no reply back to the launching process.
                    return null;
                }
            });
            alreadyRunning = false;
        } catch (AlreadyLockedException all) {
            // another instance holds the lock
        }
        if (alreadyRunning == true) {
            // Only args[0] is forwarded; any further arguments are dropped.
            if (args.length > 0) {
                JUnique.sendMessage(APP_ID, args[0]);
            } else {
                // With no arguments a placeholder is still sent, so the running instance still
                // gets focus.
                JUnique.sendMessage(APP_ID, DEF_MSG);
            }
        }

        return alreadyRunning;
    }

    public static void handleMessage(final String msg) {
        DOMConfigurator.configure("log4j.xml");
        MeetNowUtils.saveData(msg);
        ViewMeetingUtils.saveData(msg);
        // UI work is handed to SWTUtils.execute because the JUnique handler does not run on the
        // SWT thread.
        SWTUtils.execute(new Runnable() {
            public void run() {
                LoginUtils.focusApp();
                handleMeetNow(msg);
            }
        }, true);

    }

    private static void handleMeetNow(String aUrl) {

        // When neither helper reports enabled, the message only causes the window to be focused.
        if (MeetNowUtils.isEnabled() || ViewMeetingUtils.isEnabled()) {
            LoginUtils.disposePopups();
            LoginUser user = AnywherePadEngine.getLoginUser();
            // With nobody logged in, the stored data is kept and only the password screen is
            // shown.
            if (user == null) {
                SWTUtils.open(ScreenId.ENTER_PASSWORD);
            } else {
                MeetNowUtils.setEnabled(false);
                ViewMeetingUtils.setEnabled(false);
                // The meeting is left only when a client connection exists and is still open.
                if (OutgoingClientConnection.getClient() != null
                        && OutgoingClientConnection.getClient().isClosed() == false) {
                    LeaveMeetingItemStateListener.leaveMeeting(false);
                }
                LoginUtils.handleLogout(false);
                // The message is stored again after the logout step, so the screen opened next
                // sees this message.
                MeetNowUtils.saveData(aUrl);
                ViewMeetingUtils.saveData(aUrl);
                // A temporary auto-login account gets the new-account screen instead of the
                // password screen.
                if (AutoLoginUtils.isTemp()) {
                    SWTUtils.open(ScreenId.NEW_ACCOUNT, false);
                } else {
                    SWTUtils.open(ScreenId.ENTER_PASSWORD);
                }
            }
            LoginUtils.focusApp();
        }
    }
}
