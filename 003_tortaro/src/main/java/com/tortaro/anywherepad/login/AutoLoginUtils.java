/*
 * Keeps process-wide static auto-login state: the saved credentials, the previous user, a
 * temporary-user flag and three switches that together decide isAutoLoginEnabled. Credentials come
 * from saveAutoLoginData, which MeetNowUtils and ViewMeetingUtils call for URL logins and
 * setDetails calls with the stored state record when the feature is on. Auto login is reported
 * only when credentials with a non-empty password were saved and either the feature switch or the
 * meet-now switch is on.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.record.AnywherePadStateRecord;
import com.tortaro.anywherepad.utils.DBUtils;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Utils for supporting Auto Login functionality through URLs</p>
 * <br>
 */
public class AutoLoginUtils {
    
    private static String email;
    private static String password;
    private static String prevUser;
    private static boolean autoLoginEnabled = false;
    private static boolean isTempUser;
    private static boolean featureEnabled = false;
    private static boolean meetNowLogin = false;
    
    public static String getEmail() {
        return email;
    }
    
    public static String getPassword() {
        return password;
    }
    
    /**
     * Always stores both values. Only a non-empty password also pushes the id to AnywherePadEngine
     * and turns autoLoginEnabled on; an empty one leaves the flag as it was.
     */
    public static void saveAutoLoginData(String aLoginId, String aPassword) {
        email = aLoginId;
        password = aPassword;
        if(!StringUtils.isEmpty(password)) {
            AnywherePadEngine.setEmailAddress(email);
            autoLoginEnabled = true;
        }
    }
    
    public static boolean isAutoLoginEnabled() {
        // For example, featureEnabled false with meetNowLogin and autoLoginEnabled true gives
        // true; with featureEnabled and meetNowLogin both false it is false whatever was saved.
        if((!featureEnabled && !meetNowLogin) || !autoLoginEnabled) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Sets the auto-login and meet-now flags together and mirrors the value into MeetNowUtils and
     * ViewMeetingUtils. Turning it off also stores the current email with an empty password
     * through DBUtils.
     */
    public static void setAutoLoginEnabled(boolean anAutoLoginEnabled) {
        autoLoginEnabled = anAutoLoginEnabled;
        meetNowLogin = anAutoLoginEnabled;
        MeetNowUtils.setEnabled(anAutoLoginEnabled);
        ViewMeetingUtils.setEnabled(anAutoLoginEnabled);
        
        if(!anAutoLoginEnabled) {
            DBUtils.saveAutoLoginDetails(AnywherePadEngine.getEmailAddress(), "");
        }
    }
    
    /**
     * Does nothing unless featureEnabled. It reads DMS_PREVIOUS_USER_ID, DMS_USER and DMS_PW from
     * the stored state. The previous user, when present, becomes the email first;
     * saveAutoLoginData then replaces it with DMS_USER only when DMS_PW is non-empty.
     */
    public static void setDetails() {
        if(featureEnabled) {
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
        return prevUser;
    }
    
    public static void setTemp(boolean aTempUser) {
        AutoLoginUtils.isTempUser = aTempUser;
    }
    
    public static boolean isTemp() {
        return AutoLoginUtils.isTempUser;
    }
    
    /**
     * <p>The return value indicates if the Auto Login feature is enabled.</p>
     * 
     */
    public static boolean isFeatureEnabled() {
        return featureEnabled;
    }
    
    /**
     * <p>This methods is used to enable or disable the Auto Login feature</p>
     * 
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
    
}
