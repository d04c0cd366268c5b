/*
 * Turns an open-meeting link into auto-login state the same way as the quick-meeting handler, with
 * these differences: the server goes only to the engine and not to the state database; any
 * account-check result other than SUCCESS marks the user temporary; an account-check exception
 * still saves the credentials; and IS_TEMPORARY is not required. getAgendaPresenterName is a
 * separate lookup of an attendee's name by user id.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.premeeting.AttendeeDetails;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class ViewMeetingUtils {

    private static boolean enabled;
    private static String server;
    private static String meetingId;
    private static HashMap<String, String> paramMap;

    // LazyHolder Pattern
    private static class SingletonHolder {

        public static final MeetNowUtils INSTANCE = new MeetNowUtils();
    }

    public static MeetNowUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Take url and store for login
     * 
     * @param aUrl
     */
    public static void saveData(String aUrl) {
        initMap(aUrl);
        if (validate()) {
            server = LoginUtils.cleanUrl(paramMap.get("SERVER_URL"));
            meetingId = paramMap.get("MEETING_ID");
            enabled = true;

            // Unlike the quick-meeting path, no DMS_URL entry is written to the state database
            // here.
            AnywherePadEngine.setDmsUrl(server);

            // Get Org and validate
            if (!LoginUtils.isDefaultUrl(server)) {
                // Retrieve orgs from db
                DBUtils.retrieveOrgProfiles();
                // populate if they are not in db
                DBUtils.saveOrgProfile(server);
            }
            DMSUtils.DMS_REQUEST_STATUS status;
            // Check if user is temp
            try {
                // The temp indicator passed is true; a result of FAIL or ERROR marks the user
                // temporary, unlike the quick-meeting handler, where only FAIL does.
                status = DMSUtils.checkDMSAccountExists(paramMap.get("USERNAME"), true);
                // TEMP USER: emails does not match
                AutoLoginUtils.setTemp(DMSUtils.DMS_REQUEST_STATUS.SUCCESS != status);
            } catch (Exception e) {
                // The account cannot be checked (e.g. the DMS is unreachable): as for a meet-now
                // link, it is taken as no temporary user and still kept for the auto-login.
                SWTUtils.logError(e);
                AutoLoginUtils.setTemp(false);
            }

            // Save for Autologin
            AutoLoginUtils.saveAutoLoginData(paramMap.get("USERNAME"), paramMap.get("PASSWORD"));
            // Reached after either branch above, so the link's credentials are saved even when DMS
            // could not be asked.
            AutoLoginUtils.setViewMeetingNow(true);
        } else {
            enabled = false;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getServer() {
        return server;
    }

    public static String getMeetingId() {
        return meetingId;
    }

    public static void setEnabled(boolean anEnabled) {
        enabled = anEnabled;
    }

    /**
     * Check for required params
     * 
     * @return true if all required params are present
     */
    public static boolean validate() {
        if (paramMap.size() > 0) {
            String action = paramMap.get("ACTION");
            String server = paramMap.get("SERVER_URL");
            String username = paramMap.get("USERNAME");
            String meetingId = paramMap.get("MEETING_ID");
            // Example: ACTION=open_meeting with non-blank SERVER_URL, USERNAME and MEETING_ID
            // passes; QUICK_MEETING or a missing MEETING_ID fails.
            if (!StringUtils.isBlank(action) && "OPEN_MEETING".equalsIgnoreCase(action) && !StringUtils.isBlank(server)
                    && !StringUtils.isBlank(username) && !StringUtils.isBlank(meetingId)) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Load params into map
     * 
     * @param aUrl
     */
    private static void initMap(String aUrl) {
        paramMap = new HashMap<String, String>();
        // Parsing happens only when either scheme text appears anywhere in the URL; otherwise the
        // map stays empty and validate returns false.
        if ((aUrl.indexOf("anywherepad://") > -1) || (aUrl.indexOf("convene://") > -1)) {
            String params = aUrl.substring(aUrl.indexOf("?") + 1);
            String[] keyValuePairs = params.split("&");
            for (int i = 0; i < keyValuePairs.length; i++) {
                // Only the text between the first and second "=" becomes the value, and a value
                // that cannot be decoded is stored as "-".
                String[] pair = keyValuePairs[i].split("=");
                try {
                    String value = "";
                    if (pair.length > 1) {
                        value = URLDecoder.decode(pair[1].trim(), "UTF-8");
                    }
                    paramMap.put(pair[0].trim(), value);
                } catch (Exception ex) {
                    paramMap.put(pair[0].trim(), "-");
                    ex.printStackTrace();
                    SWTUtils.logError(ex);
                }
            }
        }
    }

    /**
     * Returns the name of the first attendee whose user id equals leadPresenterId, or an empty
     * string when the list is null or has no match. Each attendee's user id must be non-null,
     * since equals is called on it.
     */
    public static String getAgendaPresenterName(String leadPresenterId, ArrayList<AttendeeDetails> attendees) {
        if (attendees != null) {
            for (AttendeeDetails attendee : attendees) {
                if (attendee.getUserId().equals(leadPresenterId)) {
                    return attendee.getName();
                }
            }
        }
        return "";
    }
}
