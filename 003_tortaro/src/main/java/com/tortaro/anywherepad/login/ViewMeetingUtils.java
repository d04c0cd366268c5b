package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Utils for supporting View Meeting functionality through URLs</p>
 * <p/>
 * <br>
 */
public class ViewMeetingUtils {

    private static boolean enabled;
    private static String server;
    private static String meetingId;
    private static HashMap<String, String> paramMap;

    private static class SingletonHolder {
        public static final MeetNowUtils INSTANCE = new MeetNowUtils();
    }

    public static MeetNowUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void saveData(String aUrl) {
        initMap(aUrl);

        if (validate()) {
            server = paramMap.get("SERVER_URL");
            meetingId = paramMap.get("MEETING_ID");
            enabled = true;
            
            AnywherePadEngine.setDmsUrl(server);

            DMSUtils.DMS_REQUEST_STATUS status;
            try {
                // ERROR and FAIL both count as not SUCCESS here, so either marks the user
                // temporary.
                status = DMSUtils.checkDMSAccountExists(paramMap.get("USERNAME"), true);
                AutoLoginUtils.setTemp(DMSUtils.DMS_REQUEST_STATUS.SUCCESS != status);
            } catch (final Exception e) {
                // The account cannot be checked (e.g. the DMS is unreachable): as for a meet-now
                // link, it is taken as no temporary user and still kept for the auto-login.
                SWTUtils.logError(e);
                AutoLoginUtils.setTemp(false);
            }

            AutoLoginUtils.saveAutoLoginData(paramMap.get("USERNAME"), paramMap.get("PASSWORD"));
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
     * Same checks as MeetNowUtils.validate but with ACTION OPEN_MEETING, and it also needs a
     * non-blank REGION, which is read nowhere else here.
     */
    public static boolean validate() {
        boolean retVal = false;
        if (paramMap.size() > 0) {
            String action = paramMap.get("ACTION");
            String server = paramMap.get("SERVER_URL");
            String username = paramMap.get("USERNAME");
            String pwd = paramMap.get("PASSWORD");
            String meetingId = paramMap.get("MEETING_ID");
            String isTemp = paramMap.get("IS_TEMPORARY");
            String region = paramMap.get("REGION");

            if (!StringUtils.isBlank(action) && "OPEN_MEETING".equalsIgnoreCase(action)) {
                if (!StringUtils.isBlank(server)) {
                    if (!StringUtils.isBlank(username)) {
                        if (!StringUtils.isBlank(pwd)) {
                            if (!StringUtils.isBlank(meetingId)) {
                                if (!StringUtils.isBlank(isTemp)) {
                                    if (!StringUtils.isBlank(region)) {
                                        retVal = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return retVal;
    }

    private static void initMap(final String aUrl) {
        paramMap = new HashMap<String, String>();

        if (aUrl.indexOf("anywherepad://") > -1) {
            final String params = aUrl.substring(aUrl.indexOf("anywherepad://") + 14);
            final String[] keyValuePairs = params.split("&");
            for (int i = 0; i < keyValuePairs.length; i++) {
                final String[] pair = keyValuePairs[i].split("=");
                try {
                    paramMap.put(pair[0].trim(), URLDecoder.decode(pair[1].trim(), "UTF-8"));
                } catch (Exception e) {
                    paramMap.put(pair[0].trim(), "-");
                    e.printStackTrace();
                    SWTUtils.logError(e);
                }
            }
            
        }
    }
}
