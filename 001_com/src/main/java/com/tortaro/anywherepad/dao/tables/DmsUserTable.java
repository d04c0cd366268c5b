/*
 * Maps a DMS_USER row: a user account on one server, with identity, login, password and key
 * material, sync delta ids, notification and survey state, and flags for offline login. Values are
 * read and written by column name through the inherited setValue and typed getters. Several
 * getters supply defaults in place of empty values, and login ids are stored lowercased. Rows are
 * keyed by user id and server id together.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;
import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

public class DmsUserTable extends AutoFieldEntity {

    public static final String TABLE_NAME = "DMS_USER";
    public static final String USER_ID = "USER_ID";
    public static final String SERVER_ID = "SERVER_ID";
    public static final String FULL_NAME = "FULL_NAME";
    public static final String LAST_USED_NAME = "LAST_USED_NAME";
    public static final String LOGIN_ID = "LOGIN_ID";
    public static final String PASSWORD = "PASSWORD";
    public static final String EMAIL = "EMAIL";
    public static final String IS_ADMIN = "IS_ADMIN";
    public static final String NOTIF_ID = "NOTIF_ID";
    public static final String DELTA_ID = "DELTA_ID";
    public static final String AUTH_TYPE = "AUTH_TYPE";
    public static final String REVIEW_RM_DELTA_ID = "REVIEW_RM_DELTA_ID";
    public static final String FIRST_VIEW_IND = "FIRST_VIEW_IND";
    public static final String ALLOW_PASS_CHANGE = "ALLOW_PASS_CHANGE";
    public static final String NOTIF_READ_DT = "NOTIF_READ_DT";
    public static final String RESOLUTION_DELTA_ID = "RESOLUTION_DELTA_ID";
    public static final String HAS_SIGN_CERT = "HAS_SIGN_CERT";
    public static final String SURVEY_DELTA_ID = "SURVEY_DELTA_ID";
    public static final String IS_ADDITIONAL_ACCESS_RESOLUTION_UPDATED = "IS_ADDITIONAL_ACCESS_RESOLUTION_UPDATED";
    public static final String LAST_WORKSPACE_ID = "LAST_WORKSPACE_ID";
    public static final String PUBLIC_KEY = "PUBLIC_KEY";

    /** set if the user's offline login is disabled **/
    public static final String OFFLINE_DISABLED = "OFFLINE_DISABLED";
    public static final String PASSWORD_KEY = "PASSWORD_KEY";
    /** holds the error code which needs to be shown if user attempts offline login **/
    public static final String ERROR_CODE_TO_SHOW_ON_OFFLINE_LOGIN_ATTEMPT = "ERROR_CODE_TO_SHOW_ON_OFFLINE_LOGIN_ATTEMPT";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void defineFields() {
        // USER_ID is an integer column even though setUserId takes a String; getUserId turns the
        // value back into text.
        setFieldType(USER_ID, Types.INTEGER);
        setFieldType(SERVER_ID, Types.VARCHAR);
        setFieldType(FULL_NAME, Types.VARCHAR);
        setFieldType(LAST_USED_NAME, Types.VARCHAR);
        setFieldType(LOGIN_ID, Types.VARCHAR);
        setFieldType(EMAIL, Types.VARCHAR);
        setFieldType(PASSWORD, Types.VARCHAR);
        // IS_ADMIN is an integer column, but isAdmin reads it with getBoolean and setAdmin fills
        // it with a boolean. OFFLINE_DISABLED is the only BOOLEAN column.
        setFieldType(IS_ADMIN, Types.INTEGER);
        setFieldType(NOTIF_ID, Types.VARCHAR);
        setFieldType(DELTA_ID, Types.VARCHAR);
        setFieldType(AUTH_TYPE, Types.VARCHAR);
        setFieldType(REVIEW_RM_DELTA_ID, Types.VARCHAR);
        setFieldType(FIRST_VIEW_IND, Types.VARCHAR);
        setFieldType(ALLOW_PASS_CHANGE, Types.VARCHAR);
        setFieldType(NOTIF_READ_DT, Types.TIMESTAMP);
        setFieldType(RESOLUTION_DELTA_ID, Types.VARCHAR);
        setFieldType(HAS_SIGN_CERT, Types.VARCHAR);
        setFieldType(SURVEY_DELTA_ID, Types.VARCHAR);
        setFieldType(IS_ADDITIONAL_ACCESS_RESOLUTION_UPDATED, Types.VARCHAR);
        setFieldType(LAST_WORKSPACE_ID, Types.VARCHAR);
        setFieldType(PUBLIC_KEY, Types.VARCHAR);
        setFieldType(OFFLINE_DISABLED, Types.BOOLEAN);
        setFieldType(PASSWORD_KEY, Types.VARCHAR);
        setFieldType(ERROR_CODE_TO_SHOW_ON_OFFLINE_LOGIN_ATTEMPT, Types.VARCHAR);
        // The same user id can exist on several servers; a row is unique only for the pair.
        addPKFields(USER_ID, SERVER_ID);
    }

    public void setUserId(String userId) {
        setValue(USER_ID, userId);
    }

    public void setServerId(String serverId) {
        setValue(SERVER_ID, serverId);
    }

    public void setLoginId(String loginId) {
        // The value is lowercased before it is stored, so "JDoe" becomes "jdoe", and
        // StringUtils.lowerCase keeps null as null. A value compared against LOGIN_ID needs the
        // same lowercasing to match.
        setValue(LOGIN_ID, StringUtils.lowerCase(loginId));
    }

    public void setPassword(String password) {
        setValue(PASSWORD, password);
    }

    public void setEmail(String email) {
        setValue(EMAIL, email);
    }

    public void setFullName(String fullName) {
        setValue(FULL_NAME, fullName);
    }
    
    public void setLastUsedName(String lastUsedName) {
        setValue(LAST_USED_NAME, lastUsedName);
    }
    
    public String getLastUsedName() {
        return getStringValue(LAST_USED_NAME);
    }
    
    public String getFullName() {
        return getStringValue(FULL_NAME);
    }

    public String getUserId() {
        // Returns the integer as text, so 42 gives "42". When the column has no value it returns
        // an empty string, never null.
        return (getInteger(USER_ID) != null) ? getInteger(USER_ID).toString() : "";
    }

    public String getServerId() {
        return getStringValue(SERVER_ID);
    }
    
    public String getLoginId() {
        return getStringValue(LOGIN_ID);
    }

    public String getPassword() {
        return getStringValue(PASSWORD);
    }
    
    public String getEmail() {
        return getStringValue(EMAIL);
    }

    public boolean isAdmin() {
        return getBoolean(IS_ADMIN);
    }

    public void setAdmin(boolean admin) {
        setValue(IS_ADMIN, admin);
    }

    public void setDeltaId(String deltaId) {
        setValue(DELTA_ID, deltaId);
    }

    public String getDeltaId() {
        return getStringValue(DELTA_ID);
    }

    public String getReviewRmDeltaId() {
        return getStringValue(REVIEW_RM_DELTA_ID);
    }

    public String getNotifId() {
        return getStringValue(NOTIF_ID);
    }

    public void setAuthType(String authType) {
        setValue(AUTH_TYPE, authType);
    }

    public String getAuthType() {
        // A null or empty AUTH_TYPE reads as "P"; any other stored text is returned unchanged.
        return StringUtils.defaultIfEmpty(getStringValue(AUTH_TYPE), "P");
    }

    public String getFirstViewInd() {
        return getStringValue(FIRST_VIEW_IND);
    }

    public void setFirstViewInd(String firstViewInd) {
        setValue(FIRST_VIEW_IND, firstViewInd);
    }

    public String getAllowPassChange() {
        return getStringValue(ALLOW_PASS_CHANGE);
    }

    public void setAllowPassChange(String allowPassChange) {
        setValue(ALLOW_PASS_CHANGE, allowPassChange);
    }

    public LocalDateTime getNotifReadDate() {
        return getLocalDateTime(NOTIF_READ_DT);
    }

    public String getResolutionDeltaId() {
        return getStringValue(RESOLUTION_DELTA_ID);
    }

    public String getHasSignCert() {
        // A null or empty HAS_SIGN_CERT reads as "N", so callers always get a flag text.
        return StringUtils.defaultIfEmpty(getStringValue(HAS_SIGN_CERT), "N");
    }

    public void setHasSignCert(String flag) {
        setValue(HAS_SIGN_CERT, flag);
    }

    public String getSurveyDeltaId() {
        return getStringValue(SURVEY_DELTA_ID);
    }

    public void setSurveyDeltaId(String deltaId) {
        setValue(SURVEY_DELTA_ID, deltaId);
    }
    
    public void markSurveyDeltaIdUpdated(String deltaId) {
        // Sets the new survey delta id and then names SURVEY_DELTA_ID through setUpdateFields as
        // the update field set, so a following update can write just this column.
        setSurveyDeltaId(deltaId);
        setUpdateFields(SURVEY_DELTA_ID);
    }

    public boolean isAdditionalAccessResolutionUpdated() {
        // Only the exact text "Y" counts as true; "y", "N" and null all give false.
        return "Y".equals(getStringValue(IS_ADDITIONAL_ACCESS_RESOLUTION_UPDATED));
    }

    public void setLastWorkspaceId(String id) {
        setValue(LAST_WORKSPACE_ID, id);
    }

    public String getLastWorkspaceId() {
        return getStringValue(LAST_WORKSPACE_ID);
    }

    public void setPublicKey(String key) {
        setValue(PUBLIC_KEY, key);
    }
    public String getPublicKey() { return getStringValue(PUBLIC_KEY); }

    public boolean isOfflineDisabled() {
        return getBoolean(OFFLINE_DISABLED);
    }


    public void setOfflineDisabled(boolean offlineDisabled) {
        setValue(OFFLINE_DISABLED, offlineDisabled);
    }

    public String getPasswordKey() { return getStringValue(PASSWORD_KEY); }

    public void setPasswordKey(String key) {
        setValue(PASSWORD_KEY, key);
    }

    public String getErrorCodeToShowOnOfflineLoginAttempt() {
        return getStringValue(ERROR_CODE_TO_SHOW_ON_OFFLINE_LOGIN_ATTEMPT);
    }

    public void setErrorCodeToShowOnOfflineLoginAttempt(String errorCodeToShowOnOfflineLoginAttempt) {
        setValue(ERROR_CODE_TO_SHOW_ON_OFFLINE_LOGIN_ATTEMPT, errorCodeToShowOnOfflineLoginAttempt);
    }
}
