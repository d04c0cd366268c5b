/*
 * Maps the MEETING_SCHED_ATTENDEE table for the AutoFieldEntity base. It holds the table name and
 * a constant for each column name, and defineFields types every column as VARCHAR and names a
 * four-column composite key. Callers read and write attendee columns through the inherited value
 * methods, passing these constants as the column names.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

public class MeetingSchedAttendeeTable extends AutoFieldEntity {
    public static final String TABLE_NAME = "MEETING_SCHED_ATTENDEE";

    public static final String MEETING_ID_COLUMN = "MEETING_ID";
    /**
     * ITEM_NO is part of the key next to MEETING_ID, so one meeting can hold many attendee rows,
     * each told apart by its item number under the same creator and server.
     */
    public static final String ITEM_NO_COLUMN = "ITEM_NO";
    public static final String NAME_COLUMN = "NAME";
    public static final String EMAIL_COLUMN = "EMAIL";
    public static final String USER_ID_COLUMN = "USER_ID";
    public static final String LOGIN_ID_COLUMN = "LOGIN_ID";
    public static final String MEETING_ROLE_ID_COLUMN = "MEETING_ROLE_ID";
    public static final String USER_GROUP_COLUMN = "USER_GROUP";
    public static final String USER_ROLE_COLUMN = "USER_ROLE";

    public static final String CREATE_BY_COLUMN = "CREATE_BY";
    public static final String SERVER_ID_COLUMN = "SERVER_ID";
    public static final String REVIEW_STATUS_COLUMN = "REVIEW_STATUS";

    /**
     * IS_GUEST, ATTENDANCE and CAN_SIGN are typed VARCHAR in defineFields, so these flag-like
     * values are held as strings, not booleans.
     */
    public static final String IS_GUEST_COLUMN = "IS_GUEST";
    public static final String TITLE_COLUMN = "TITLE";
    public static final String ATTENDANCE_COLUMN = "ATTENDANCE";
    public static final String CAN_SIGN_COLUMN = "CAN_SIGN";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void defineFields() {

        setFieldType(MEETING_ID_COLUMN, Types.VARCHAR);
        setFieldType(ITEM_NO_COLUMN, Types.VARCHAR);
        setFieldType(NAME_COLUMN, Types.VARCHAR);
        setFieldType(EMAIL_COLUMN, Types.VARCHAR);
        setFieldType(USER_ID_COLUMN, Types.VARCHAR);
        setFieldType(LOGIN_ID_COLUMN, Types.VARCHAR);
        setFieldType(MEETING_ROLE_ID_COLUMN, Types.VARCHAR);
        setFieldType(USER_GROUP_COLUMN, Types.VARCHAR);
        setFieldType(USER_ROLE_COLUMN, Types.VARCHAR);
        setFieldType(CREATE_BY_COLUMN, Types.VARCHAR);
        setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
        setFieldType(REVIEW_STATUS_COLUMN, Types.VARCHAR);
        setFieldType(IS_GUEST_COLUMN, Types.VARCHAR);
        setFieldType(TITLE_COLUMN, Types.VARCHAR);
        setFieldType(ATTENDANCE_COLUMN, Types.VARCHAR);
        setFieldType(CAN_SIGN_COLUMN, Types.VARCHAR);

        // A row is identified by all four columns together. The same MEETING_ID and ITEM_NO under
        // a different CREATE_BY or SERVER_ID is a different row.
        addPKFields(MEETING_ID_COLUMN, ITEM_NO_COLUMN, CREATE_BY_COLUMN, SERVER_ID_COLUMN);
    }
}
