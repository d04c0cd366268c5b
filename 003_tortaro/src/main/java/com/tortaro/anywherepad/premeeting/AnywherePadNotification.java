package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.ui.screen.ViewerPanel;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

/**
 * Handles notifications for all new notifications of different types by verifying 
 * based on the notification type to determine whether a specific notification should be shown
 */
public class AnywherePadNotification {
    
    public static final String NOTIF_TYPE_NEW_VERSION = "N";
    
    public static final String NOTIF_TYPE_GENERAL = "G";
    
    /**
     * Retrieves the latest notification and displays it if it should be shown, remembering
     * its ID once the user no longer wants to see it
     */
    public void execute() {
        // Notifications are skipped while the document viewer is in front.
        if (!(SWTUtils.mainLayout.topControl instanceof ViewerPanel)) {
            Notification notif;
            try {
                notif = DMSUtils.retrieveNotification();
            } catch (Exception e) {
                SWTUtils.logError(e);
                // Any retrieval failure is logged and treated as having nothing to show.
                notif = null;
            }
            if (displayNotif(notif)) {
                AnywherePadNotifModal notifModal = new AnywherePadNotifModal(notif);
                notifModal.show();
                
                // The ID is saved in memory and in the database only when the user is finished
                // with the notice. For general notices this happens every time they are shown.
                if (!notifModal.isNotifAgain()) {
                    String notifId = notif.getId();
                    AnywherePadEngine.setLastNotifId(notifId);
                    DBUtils.saveLastNotifId(notifId);
                }
            }
        }
    }
    
    /**
     * Determines if a new notification should be displayed
     * @param notif Type of notification being displayed
     * @return True if a new notification should be displayed; otherwise, False
     */
    private boolean displayNotif(Notification notif) {
        if (notif == null) {
            return false;
        }
        
        String notifType = notif.getType();
        // General notices are shown on every check, whatever the stored last ID.
        if (NOTIF_TYPE_GENERAL.equals(notifType)) {
            return true;
        }
        else if (!notif.getId().equals(AnywherePadEngine.getLastNotifId())) {
            if (isOlder(AnywherePadEngine.getAppVersion(), notif.getVersionNo())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Compares current application version and the version number of a notification, checks
     * whether the application version number is older than the notification version number
     * @param appVersion Application version of app
     * @param notifAppVersion Version of the notification application
     * @return True if appVersion is older than the notification version; otherwise, False 
     */
    private boolean isOlder(String appVersion, String notifAppVersion) {
        // Parts are compared as numbers, so "1.10" is newer than "1.9". A missing part counts as
        // 0, so "1.2" is older than "1.2.1". A part that is not a number throws
        // NumberFormatException.
        String[] appVer = appVersion.split("\\.");
        String[] notifVer = notifAppVersion.split("\\.");
        for (int i = 0; i < appVer.length || i < notifVer.length; i++) {
            int appSubVer = i < appVer.length ? Integer.parseInt(appVer[i]) : 0;
            int notifSubVer = i < notifVer.length ? Integer.parseInt(notifVer[i]) : 0;
            if (notifSubVer > appSubVer) {
                return true;
            }
            if (notifSubVer < appSubVer) {
                return false;
            }
        }
        return false;
    }
    
}
