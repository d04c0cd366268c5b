/*
 * Holds the parameters of one deep link as strings, filled from a parsed query map by fromMap, and
 * answers questions about them. It can tell whether the link targets the logged-in account and
 * server, whether it is a guest link, and whether its username is exactly the current user.
 * UriHandler builds one per incoming message, and UriAction reads it to decide whether to execute.
 * Absent keys leave fields null and nothing is validated here; toString masks the password and
 * token but prints most other fields.
 */
package com.tortaro.anywherepad.utils.action;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.dialog.LoginScreen;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * UriDetails is data container holding details of the deep link. <br>
 * Expected format is
 *
 * <pre>
 * ?ACTION=<ACTION_TYPE>&MEETING_ID=<MEETING_ID>&USERNAME=<USERNAME>&PASSWORD=<PASSWORD>&RESOLN_ID=
 * <RESOLN_ID>&SERVER_URL=<SERVER_URL>&ANNOUNCEMENT_ID=<ANNOUNCEMENT_ID>
 * </pre>
 *
 */
public class UriDetails {
    /**
     * Query parameter names read by fromMap; the lookup is case-sensitive, so a lower-case action
     * key would not be found.
     */
    public static final String KEY_ACTION = "ACTION";
    public static final String KEY_MEETING_ID = "MEETING_ID";
    public static final String KEY_SERVER_URL = "SERVER_URL";
    public static final String KEY_USERNAME = "USERNAME";
    public static final String KEY_PASSWORD = "PASSWORD";
    public static final String KEY_RESOLN_ID = "RESOLN_ID";
    public static final String KEY_ANNOUNCEMENT_ID = "ANNOUNCEMENT_ID";
    public static final String KEY_TOKEN = "TOKEN";
    public static final String KEY_IS_GUEST = "IS_GUEST";
    public static final String KEY_SURVEY_ID = "SURVEY_ID";
    public static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String KEY_USER_ID = "USER_ID";
    public static final String KEY_ERROR_CODE = "ERROR_CODE";
    public static final String KEY_MESSAGE = "MESSAGE";
    public static final String KEY_LOGIN_ID = "LOGIN_ID";

    private String action;
    private String meetingId;
    private String serverUrl;
    private String username;
    private String password;
    private String resolnId;
    private String announcementId;
    private String token;
    private String isGuestValue;
    private String surveyId;

    private String accessToken;
    private String userId;
    private String errorCode;
    private String message;
    private String loginId;

    /**
     * Overwrites every field, so keys missing from the map reset earlier values to null; a key
     * given with no value, such as ACTION=, arrives as an empty string and stays one.
     */
    public void fromMap(Map<String, String> data) {
        action = data.get(KEY_ACTION);
        meetingId = data.get(KEY_MEETING_ID);
        serverUrl = data.get(KEY_SERVER_URL);
        username = data.get(KEY_USERNAME);
        password = data.get(KEY_PASSWORD);
        setResolnId(data.get(KEY_RESOLN_ID));
        setAnnouncementId(data.get(KEY_ANNOUNCEMENT_ID));
        setToken(data.get(KEY_TOKEN));
        setIsGuest(data.get(KEY_IS_GUEST));
        setSurveyId(data.get(KEY_SURVEY_ID));
        setAccessToken(data.get(KEY_ACCESS_TOKEN));
        setUserId(data.get(KEY_USER_ID));
        setErrorCode(data.get(KEY_ERROR_CODE));
        setMessage(data.get(KEY_MESSAGE));
        setLoginId(data.get(KEY_LOGIN_ID));
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Both checks must pass, so the same account on a different server gives false.
     */
    public boolean matchesAccountFor(User loginUser, String dmsUrl) {
        return matchesAccount(loginUser) && matchesServer(dmsUrl);
    }

    /**
     * Passes on the first of five tests. USERNAME equals the user's login id, equals their
     * external email, or equals the app's session key; or the link's LOGIN_ID is non-empty and
     * equals the app's session key; or USERNAME is empty. A link with no username therefore
     * matches any logged-in account.
     */
    private boolean matchesAccount(User loginUser) {
        return StringUtils.equals(username, loginUser.getLoginId())
                || StringUtils.equals(username, loginUser.getExternalEmail())
                || StringUtils.equals(username, AppContext.getSessionKey())
                || (StringUtils.isNotEmpty(getSessionKey()) && StringUtils.equals(getSessionKey(), AppContext.getSessionKey()))
                || StringUtils.isEmpty(username);
    }

    /**
     * The comparison is left to LoginScreen.urlsEqual; a link without SERVER_URL passes null for
     * the link side.
     */
    public boolean matchesServer(String dmsUrl) {
        return LoginScreen.urlsEqual(serverUrl, dmsUrl);
    }

    public String getResolnId() {
        return resolnId;
    }

    public void setResolnId(String resolnId) {
        this.resolnId = resolnId;
    }

    public String getAnnouncementId() {
        return announcementId;
    }

    public void setAnnouncementId(String announcementId) {
        this.announcementId = announcementId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsGuest() {
        return isGuestValue;
    }

    /**
     * Only Y or y counts as guest; null, empty or any other value gives false.
     */
    public boolean isGuest() {
        return StringUtils.equalsIgnoreCase("Y", getIsGuest());
    }

    public void setIsGuest(String isGuest) {
        this.isGuestValue = isGuest;
    }

    /**
     * Stricter than matchesAccount: only an exact login id match counts, and the result is false
     * when nobody is logged in, so an empty USERNAME does not match a user whose login id is
     * non-empty.
     */
    public boolean isCurrentUser() {
        User currentUser = AppContext.getLoginUser();
        return currentUser != null && StringUtils.equals(currentUser.getLoginId(), this.getUsername());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UriDetails [action=");
        builder.append(action);
        builder.append(", meetingId=");
        builder.append(meetingId);
        builder.append(", server=");
        builder.append(serverUrl);
        builder.append(", username=");
        builder.append(username);
        builder.append(", password=");
        // Shows only whether a password was present: null stays null, and anything else prints as
        // ****.
        builder.append(password == null ? null : "****");
        builder.append(", resolnId=");
        builder.append(resolnId);
        builder.append(", announcementId=");
        builder.append(announcementId);
        builder.append(", token=");
        builder.append(token == null ? null : "****");
        builder.append(", isGuest=");
        builder.append(isGuestValue);
        builder.append(", surveyId=");
        builder.append(surveyId);
        // Access token, user id, error code, message and login id are left out of the text.
        builder.append("]");
        return builder.toString();
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLoginId() {
        return loginId;
    }

    /** The key the SSO login signs in with and keeps as the session key: the URI's LOGIN_ID. */
    public String getSessionKey() {
        return getLoginId();
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

}
