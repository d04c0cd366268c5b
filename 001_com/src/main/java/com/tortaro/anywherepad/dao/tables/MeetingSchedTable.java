/*
 * Maps the MEETING_SCHED table, the main meeting record keyed by meeting ID, creator and server.
 * It adds typed accessors for columns held in special forms: booleans, yes/no strings, and
 * annotation-mode codes. It also ties each meeting to a watermark setting for its room. The room
 * type depends on whether REVIEW_ROOM_PURPOSE is blank. deleteWithClause unregisters the room of
 * each matching meeting before it removes the rows, and getRoomInfo reads the setting back by room
 * type and meeting ID.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.anywherepad.watermark.WatermarkSettings;

public class MeetingSchedTable extends AutoFieldEntity {

    public static final String CREATE_DT_COLUMN = "CREATE_DT";
    public static final String TABLE_NAME = "MEETING_SCHED";
    public static final String MEETING_ID_COLUMN = "MEETING_ID";
    public static final String CREATE_BY_COLUMN = "CREATE_BY";
    public static final String SERVER_ID_COLUMN = "SERVER_ID";
    public static final String SCHEDULE_COLUMN = "SCHEDULE";
    public static final String FORMATTED_SCHEDULE_COLUMN = "FORMATTED_SCHEDULE";
    public static final String TZ_LOCATION_COLUMN = "TZ_LOCATION";
    public static final String TIMEZONE_COLUMN = "TIMEZONE";
    public static final String AGENDA_COVER_SHEET_COLUMN = "AGENDA_COVER_SHEET";
    public static final String MEETING_TYPE_COLUMN = "MEETING_TYPE";
    public static final String MEETING_TYPE_CODE_COLUMN = "MEETING_TYPE_CODE";
    public static final String DURATION_COLUMN = "DURATION";
    public static final String PURPOSE_COLUMN = "PURPOSE";
    public static final String COMMENTARY_COLUMN = "COMMENTARY";
    public static final String COMPANY_ID_COLUMN = "COMPANY_ID";
    public static final String COMPANY_GROUP_COLUMN = "COMPANY_GROUP";
    public static final String TITLE_COLUMN = "TITLE";
    public static final String VENUE_COLUMN = "VENUE";
    public static final String MAP_URL_COLUMN = "MAP_URL";
    public static final String IS_PRIVATE_COLUMN = "IS_PRIVATE";
    public static final String PREP_BY_COLUMN = "PREP_BY";
    public static final String STATUS_COLUMN = "STATUS";
    public static final String UPDATE_FLAG_COLUMN = "UPDATE_FLAG";
    public static final String READ_FLAG_COLUMN = "READ_FLAG";
    public static final String RETENTION_END_DT_COLUMN = "RETENTION_END_DT";
    public static final String RETENTION_POLICY_COLUMN = "RETENTION_POLICY";
    public static final String REVIEW_ROOM_PURPOSE_COLUMN = "REVIEW_ROOM_PURPOSE";
    public static final String PUBLISH_DT_COLUMN = "PUBLISH_DT";
    public static final String LAST_OPENED_DT_COLUMN = "LAST_OPENED_DT";
    public static final String LAST_FILE_UPDATED_COLUMN = "LAST_FILE_UPDATED";
    public static final String LAST_UPDATED_COLUMN = "LAST_UPDATED";
    public static final String TITLE_LAST_UPD_DT_COLUMN = "TITLE_LAST_UPD_DT";
    public static final String VENUE_LAST_UPD_DT_COLUMN = "VENUE_LAST_UPD_DT";
    public static final String DURATION_LAST_UPD_DT_COLUMN = "DURATION_LAST_UPD_DT";
    public static final String SCHEDULE_LAST_UPD_DT_COLUMN = "SCHEDULE_LAST_UPD_DT";
    public static final String MNTS_MOD_DT_COLUMN = "MNTS_MOD_DT";
    public static final String AGENDA_MODE_COLUMN = "AGENDA_MODE";
    /**
     * This constant is private, so INVALIDATE is reached only through isInvalidate and
     * setInvalidate. MIN_APP_VERSION_COLUMN below works the same way, and its stored column name
     * is MINIMUM_APP_VERSION_REQUIRED.
     */
    private static final String INVALIDATE_COLUMN = "INVALIDATE";
    private static final String MIN_APP_VERSION_COLUMN = "MINIMUM_APP_VERSION_REQUIRED";
    public static final String ALL_DAY_COLUMN = "ALL_DAY";
    public static final String LAST_SYNC_DATE_COLUMN = "LAST_SYNC_DATE";
    public static final String MINUTES_LOCKED_COLUMN = "MINUTES_LOCKED";
    public static final String COMPANY_DISPLAY_TYPE_COLUMN = "COMPANY_DISPLAY_TYPE";
    public static final String LAST_ANNOT_MODE_COLUMN = "LAST_ANNOT_MODE";
    public static final String PRIMARY_WORKSPACE_COLUMN = "PRIMARY_WORKSPACE";
    public static final String PRECOMPUTED_WORKSPACE_COLUMN = "PRECOMPUTED_WORKSPACE";
    public static final String REQ_VOTE_AUTH_COLUMN = "REQ_VOTE_AUTH";
    public static final String SIGN_AUTH_COLUMN = "SIGN_AUTH";
    public static final String PRIMARY_LANG_COLUMN = "PRIMARY_LANG";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void defineFields() {
        // Most columns are typed VARCHAR, including date-like ones such as PUBLISH_DT and
        // LAST_OPENED_DT. The exceptions are UPDATE_FLAG and READ_FLAG (INTEGER), CREATE_DT
        // (TIMESTAMP), and INVALIDATE and ALL_DAY (BOOLEAN).
        setFieldType(MEETING_ID_COLUMN, Types.VARCHAR);
        setFieldType(CREATE_BY_COLUMN, Types.VARCHAR);
        setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
        setFieldType(SCHEDULE_COLUMN, Types.VARCHAR);
        setFieldType(FORMATTED_SCHEDULE_COLUMN, Types.VARCHAR);
        setFieldType(TZ_LOCATION_COLUMN, Types.VARCHAR);
        setFieldType(TIMEZONE_COLUMN, Types.VARCHAR);
        setFieldType(AGENDA_COVER_SHEET_COLUMN, Types.VARCHAR);
        setFieldType(MEETING_TYPE_COLUMN, Types.VARCHAR);
        setFieldType(MEETING_TYPE_CODE_COLUMN, Types.VARCHAR);
        setFieldType(DURATION_COLUMN, Types.VARCHAR);
        setFieldType(PURPOSE_COLUMN, Types.VARCHAR);
        setFieldType(COMMENTARY_COLUMN, Types.VARCHAR);
        setFieldType(COMPANY_ID_COLUMN, Types.VARCHAR);
        setFieldType(COMPANY_GROUP_COLUMN, Types.VARCHAR);
        setFieldType(TITLE_COLUMN, Types.VARCHAR);
        setFieldType(VENUE_COLUMN, Types.VARCHAR);
        setFieldType(MAP_URL_COLUMN, Types.VARCHAR);
        setFieldType(IS_PRIVATE_COLUMN, Types.VARCHAR);
        setFieldType(PREP_BY_COLUMN, Types.VARCHAR);
        setFieldType(STATUS_COLUMN, Types.VARCHAR);
        setFieldType(UPDATE_FLAG_COLUMN, Types.INTEGER);
        setFieldType(READ_FLAG_COLUMN, Types.INTEGER);
        setFieldType(RETENTION_END_DT_COLUMN, Types.VARCHAR);
        setFieldType(RETENTION_POLICY_COLUMN, Types.VARCHAR);
        setFieldType(REVIEW_ROOM_PURPOSE_COLUMN, Types.VARCHAR);
        setFieldType(PUBLISH_DT_COLUMN, Types.VARCHAR);
        setFieldType(LAST_OPENED_DT_COLUMN, Types.VARCHAR);
        setFieldType(LAST_FILE_UPDATED_COLUMN, Types.VARCHAR);
        setFieldType(LAST_UPDATED_COLUMN, Types.VARCHAR);
        setFieldType(CREATE_DT_COLUMN, Types.TIMESTAMP);
        setFieldType(TITLE_LAST_UPD_DT_COLUMN, Types.VARCHAR);
        setFieldType(VENUE_LAST_UPD_DT_COLUMN, Types.VARCHAR);
        setFieldType(DURATION_LAST_UPD_DT_COLUMN, Types.VARCHAR);
        setFieldType(SCHEDULE_LAST_UPD_DT_COLUMN, Types.VARCHAR);
        setFieldType(MNTS_MOD_DT_COLUMN, Types.VARCHAR);
        setFieldType(AGENDA_MODE_COLUMN, Types.VARCHAR);
        setFieldType(INVALIDATE_COLUMN, Types.BOOLEAN);
        setFieldType(MIN_APP_VERSION_COLUMN, Types.VARCHAR);
        setFieldType(ALL_DAY_COLUMN, Types.BOOLEAN);
        setFieldType(LAST_SYNC_DATE_COLUMN, Types.VARCHAR);
        setFieldType(LAST_ANNOT_MODE_COLUMN, Types.VARCHAR);
        setFieldType(MINUTES_LOCKED_COLUMN, Types.VARCHAR);
        setFieldType(COMPANY_DISPLAY_TYPE_COLUMN, Types.VARCHAR);
        setFieldType(PRIMARY_WORKSPACE_COLUMN, Types.VARCHAR);
        setFieldType(PRECOMPUTED_WORKSPACE_COLUMN, Types.VARCHAR);
        setFieldType(REQ_VOTE_AUTH_COLUMN,Types.VARCHAR);
        setFieldType(SIGN_AUTH_COLUMN,Types.VARCHAR);
        setFieldType(PRIMARY_LANG_COLUMN,Types.VARCHAR);
        // The key is three columns, so there is one meeting row per meeting ID within a creator
        // and server. The attendee, organiser and schedule tables reuse these three columns and
        // add their own key columns.
        addPKFields(MEETING_ID_COLUMN, CREATE_BY_COLUMN, SERVER_ID_COLUMN);
    }

    /**
     * Sets all three key columns in one call and leaves every other column as it was.
     */
    public void setMeetingKey(final String meetingId, final String createBy, final String serverId) {
        setValue(MEETING_ID_COLUMN, meetingId);
        setValue(CREATE_BY_COLUMN, createBy);
        setValue(SERVER_ID_COLUMN, serverId);
    }

    public void setCreateDt(Timestamp timestamp) {
        setValue(CREATE_DT_COLUMN, timestamp);
    }

    /**
     * Reads the BOOLEAN-typed INVALIDATE column through getBoolean. setInvalidate writes a
     * primitive boolean into it.
     */
    public boolean isInvalidate() {
        return getBoolean(INVALIDATE_COLUMN);
    }

    public void setInvalidate(boolean invalidate) {
        setValue(INVALIDATE_COLUMN, invalidate);
    }

    public String getMinAppVersion() {
        return getStringValue(MIN_APP_VERSION_COLUMN);
    }

    public void setMinAppVersion(String minAppVersion) {
        setValue(MIN_APP_VERSION_COLUMN, minAppVersion);
    }

    /**
     * The stored value only moves forward. The new value is written when no value is stored or
     * when the stored one is smaller. For example, with 500 stored, passing 400 keeps 500 and
     * passing 600 stores 600.
     */
    public void setLastOpenedDt(Long lastOpenedDt) {
        Long lastOpenedDtInMeetingSched = getLong(MeetingSchedTable.LAST_OPENED_DT_COLUMN);
        if (lastOpenedDtInMeetingSched == null || lastOpenedDtInMeetingSched < lastOpenedDt)
            setValue(LAST_OPENED_DT_COLUMN, lastOpenedDt);
    }

    public void setAllDay(boolean allDay) {
        setValue(ALL_DAY_COLUMN, allDay);
    }

    public boolean isAllDay() {
        return getBoolean(ALL_DAY_COLUMN);
    }

    /**
     * Passes the raw column string to AnnotationVisibility.fromNameOrPrivate. That includes the
     * empty string that setLastAnnotMode writes for null, and that method decides which value it
     * maps to.
     */
    public AnnotationVisibility getLastAnnotMode() {
        return AnnotationVisibility.fromNameOrPrivate(getStringValue(LAST_ANNOT_MODE_COLUMN));
    }

    /**
     * A null argument is stored as an empty string rather than null. Otherwise the enum's code is
     * stored.
     */
    public void setLastAnnotMode(AnnotationVisibility annotationVisibility) {
        setValue(LAST_ANNOT_MODE_COLUMN, annotationVisibility == null ? StringUtils.EMPTY : annotationVisibility
                .getCode());
    }

    /**
     * MINUTES_LOCKED is a VARCHAR column, so the flag is stored as a yes/no string through
     * YesNoUtils.toYesNo. isMinutesLocked reads it back with YesNoUtils.isYes.
     */
    public void setMinutesLocked(boolean locked) {
        setValue(MINUTES_LOCKED_COLUMN, YesNoUtils.toYesNo(locked));
    }

    public boolean isMinutesLocked() {
        return YesNoUtils.isYes(getStringValue(MINUTES_LOCKED_COLUMN));
    }

    public void setCompanyDisplayType(String companyDisplayType) {
        setValue(COMPANY_DISPLAY_TYPE_COLUMN, companyDisplayType);
    }

    public String getCompanyDisplayType() {
        return getStringValue(COMPANY_DISPLAY_TYPE_COLUMN);
    }

    public void setPrecomputedWorkspace(String precomputedWorkspace) {
        setValue(PRECOMPUTED_WORKSPACE_COLUMN, precomputedWorkspace);
    }

    public String getPrecomputedWorkspace() {
        return getStringValue(PRECOMPUTED_WORKSPACE_COLUMN);
    }

    public void setPrimaryWorkspace(String primaryWorkspace) {
        setValue(PRIMARY_WORKSPACE_COLUMN, primaryWorkspace);
    }

    public String getPrimaryWorkspace() {
        return getStringValue(PRIMARY_WORKSPACE_COLUMN);
    }

    @Override
    public void deleteWithClause(Connection connection, String whereClause, Collection<String> pkValues) {
        // Unregister the rooms of all matching meetings before deleting them
        findAllWithClause(connection, this, whereClause, pkValues).stream().forEach(sched -> {
            // Each found record carries its own stored REVIEW_ROOM_PURPOSE. The room type is
            // therefore worked out per meeting, not from this instance.
            sched.unregisterRoom(connection);
        });
        // This runs after the loop because findAllWithClause can find the meetings only while
        // their rows still exist. Deleting first would leave their watermark settings behind.
        super.deleteWithClause(connection, whereClause, pkValues);
    }

    /**
     * Any non-blank purpose means REVIEW_ROOM. Null, empty or whitespace such as "   " means
     * MEETING.
     */
    private ScopeType getRoomType() {
        return StringUtils.isNotBlank(getStringValue(REVIEW_ROOM_PURPOSE_COLUMN))
                ? ScopeType.REVIEW_ROOM
                : ScopeType.MEETING;
    }

    /**
     * Deletes the room's watermark setting, keyed by the room type with the meeting's ID, server
     * and creator. Call this on a record whose REVIEW_ROOM_PURPOSE holds the stored value, since
     * the room type is derived from it.
     */
    public void unregisterRoom(Connection connection) {
        // Builds a record holding only the four key values and deletes it by that key. Nothing is
        // loaded first.
        new WatermarkSettingRecord(getStringValue(SERVER_ID_COLUMN),
                getStringValue(CREATE_BY_COLUMN),
                getRoomType(),
                getStringValue(MEETING_ID_COLUMN)).deleteByPk(connection);
    }

    /**
     * Looks up by room type and meeting ID only, without the server and creator that
     * unregisterRoom keys on.
     */
    public WatermarkSettingRecord getRoomInfo(Connection connection) {
        // Both arguments are read from this record, so MEETING_ID and REVIEW_ROOM_PURPOSE must be
        // set before calling.
        return WatermarkSettings.find(connection,
                getRoomType(),
                getStringValue(MEETING_ID_COLUMN));
    }
}
