/*
 * Maps the MEETING_SCHED_ORGANISER table. It declares a constant for each column, types every
 * column as VARCHAR, and keys rows on meeting ID, user ID, creator and server. A convenience
 * constructor fills exactly those four key columns, so a caller can build a keyed record in one
 * step.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

public class MeetingSchedOrganiserTable extends AutoFieldEntity {

    public static final String TABLE_NAME = "MEETING_SCHED_ORGANISER";
    public static final String MEETING_ID_COLUMN = "MEETING_ID";
    public static final String USER_ID_COLUMN = "USER_ID";
    public static final String NAME_COLUMN = "NAME";
    public static final String POST_COLUMN = "POST";
    public static final String LOGIN_ID_COLUMN = "LOGIN_ID";
    public static final String EMAIL_COLUMN = "EMAIL";
    public static final String TITLE_COLUMN = "TITLE";
    public static final String CREATE_BY_COLUMN = "CREATE_BY";
    public static final String SERVER_ID_COLUMN = "SERVER_ID";
    public static final String ITEM_NO_COLUMN = "ITEM_NO";
    public static final String IS_PRIMARY_COLUMN = "IS_PRIMARY";
    public static final String IS_TEMPORARY_COLUMN = "IS_TEMPORARY";

    /**
     * Leaves every column unset. Callers fill the values, including the key, through the inherited
     * setValue.
     */
    public MeetingSchedOrganiserTable() {
    }

    /**
     * Fills only the four columns that defineFields passes to addPKFields. A record built this way
     * carries its full key and no other values.
     */
    public MeetingSchedOrganiserTable(String meetingId, String userId, String createBy, String serverId) {
        setValue(MeetingSchedOrganiserTable.MEETING_ID_COLUMN, meetingId);
        setValue(MeetingSchedOrganiserTable.USER_ID_COLUMN, userId);
        setValue(MeetingSchedOrganiserTable.CREATE_BY_COLUMN, createBy);
        setValue(MeetingSchedOrganiserTable.SERVER_ID_COLUMN, serverId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void defineFields() {
        setFieldType(MEETING_ID_COLUMN, Types.VARCHAR);
        setFieldType(USER_ID_COLUMN, Types.VARCHAR);
        setFieldType(NAME_COLUMN, Types.VARCHAR);
        setFieldType(POST_COLUMN, Types.VARCHAR);
        setFieldType(LOGIN_ID_COLUMN, Types.VARCHAR);
        setFieldType(EMAIL_COLUMN, Types.VARCHAR);
        setFieldType(TITLE_COLUMN, Types.VARCHAR);
        setFieldType(CREATE_BY_COLUMN, Types.VARCHAR);
        setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
        setFieldType(ITEM_NO_COLUMN, Types.VARCHAR);
        setFieldType(IS_PRIMARY_COLUMN, Types.VARCHAR);
        setFieldType(IS_TEMPORARY_COLUMN, Types.VARCHAR);
        // USER_ID is in the key but ITEM_NO is not, unlike in the attendee table. So a user can
        // appear at most once as organiser for a given meeting, creator and server, and ITEM_NO is
        // an ordinary column here.
        addPKFields(MEETING_ID_COLUMN, USER_ID_COLUMN, CREATE_BY_COLUMN, SERVER_ID_COLUMN);

    }
}
