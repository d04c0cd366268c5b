/*
 * Holds process-wide static auto-login state: the stored credentials, the previous user id, a
 * temporary-user flag, and three source flags for the feature setting, a meet-now link and a
 * view-meeting link. setDetails loads the credentials from the state database when the feature
 * flag is on, while MeetNowUtils and ViewMeetingUtils load them from a parsed link through
 * saveAutoLoginData and their own flag setters. isAutoLoginEnabled needs one source flag plus the
 * separate autoLoginEnabled switch, and setAutoLoginEnabled passes that switch on to both link
 * helpers.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.record.AnywherePadStateRecord;
import com.tortaro.anywherepad.utils.DBUtils;

/**
 * Holds the information on whether the autoLogin feature is enabled or not.
 * 
 */

public class AutoLoginUtils {

    private static String email = null;
    private static String password = null;
    private static String prevUser = null;
    /**
     * Starts true, so one source flag is enough to make auto-login active until
     * setAutoLoginEnabled(false) is called.
     */
    private static boolean autoLoginEnabled = true;
    private static boolean isTempUser = false;
    private static boolean featureEnabled = false;
    private static boolean meetNowLogin = false;
    private static boolean viewMeetingNow = false;
    
    public static String getEmail() {
        return email;
    }

    public static String getPassword() {
        return password;
    }

    /**
     * Saving credentials always turns the switch back on, undoing an earlier
     * setAutoLoginEnabled(false).
     */
    public static void saveAutoLoginData(String aLoginId, String aPassword) {
        AutoLoginUtils.email = aLoginId;
        AutoLoginUtils.password = aPassword;
        AutoLoginUtils.autoLoginEnabled = true;
    }

    public static boolean isAutoLoginEnabled() {
        // Example: featureEnabled false, meetNowLogin true and autoLoginEnabled true gives true;
        // with autoLoginEnabled false the result is false whatever the source flags are.
        if ((featureEnabled || meetNowLogin || viewMeetingNow) && autoLoginEnabled) {
            return true;
        } else {
            return false;
        }
    }

    public static void setAutoLoginEnabled(boolean anAutoLoginEnabled) {
        autoLoginEnabled = anAutoLoginEnabled;
        // The meet-now flag follows the switch, but viewMeetingNow is left as it was; a false
        // switch alone still keeps isAutoLoginEnabled false.
        meetNowLogin = anAutoLoginEnabled;
        MeetNowUtils.setEnabled(anAutoLoginEnabled);
        ViewMeetingUtils.setEnabled(anAutoLoginEnabled);
        if (!anAutoLoginEnabled) {
            // Persists the current email together with an empty password string through DBUtils.
            DBUtils.saveAutoLoginDetails(email, "");
        }
    }

    public static void setDetails() {
        // Nothing is loaded unless setFeatureEnabled(true) ran first; a non-null previous user id
        // is also passed to the engine as its email address.
        if (featureEnabled) {
            AnywherePadStateRecord state = DBUtils.retrieveState();
            prevUser = state.getString("DMS_PREVIOUS_USER_ID");
            if (prevUser != null) {
                AnywherePadEngine.setEmailAddress(prevUser);
            }
            saveAutoLoginData(state.getString("DMS_USER"), state.getString("DMS_PW"));
        }
    }

    public static void setPrevUser(String prevUser) {
        AutoLoginUtils.prevUser = prevUser;
    }

    public static String getPrevUser() {
        return AutoLoginUtils.prevUser;
    }

    public static void setTemp(boolean aTempUser) {
        AutoLoginUtils.isTempUser = aTempUser;
    }

    public static boolean isTemp() {
        return isTempUser;
    }

    /**
     * 
     * @return true if feature is enabled, false otherwise
     */
    public static boolean isFeatureEnabled() {
        return featureEnabled;
    }
    
    /**
     * 
     * @param featureEnabled
     */
    public static void setFeatureEnabled(boolean featureEnabled) {
        AutoLoginUtils.featureEnabled = featureEnabled;
    }

    public static boolean isMeetNowLogin() {
        return meetNowLogin;
    }

    public static void setMeetNowLogin(boolean meetNowLogin) {
        AutoLoginUtils.meetNowLogin = meetNowLogin;
    }
    
    public static boolean isViewMeetingNow() {
        return viewMeetingNow;
    }
    
    public static void setViewMeetingNow(boolean viewMeetingNow) {
        AutoLoginUtils.viewMeetingNow = viewMeetingNow;
    }
}
