/*
 * Maps MEETING_SCHED_SCHEDULE, which can hold several time slots per meeting. The setters turn an
 * Instant into epoch milliseconds before storing it.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;
import java.time.Instant;

import com.tortaro.anywherepad.sql.entity.TableRecord;

public class MeetingSchedScheduleTable extends TableRecord {
    public static final String TABLE_NAME = "MEETING_SCHED_SCHEDULE";

    public static final String SERVER_ID_COLUMN = "SERVER_ID";
    public static final String CREATE_BY_COLUMN = "CREATE_BY";
    public static final String MEETING_ID_COLUMN = "MEETING_ID";
    public static final String START_DT_TIME_COLUMN = "START_DT_TIME";
    public static final String END_DT_TIME_COLUMN = "END_DT_TIME";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void defineFields() {

        setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
        setFieldType(CREATE_BY_COLUMN, Types.VARCHAR);
        setFieldType(MEETING_ID_COLUMN, Types.VARCHAR);
        setFieldType(START_DT_TIME_COLUMN, Types.VARCHAR);
        setFieldType(END_DT_TIME_COLUMN, Types.VARCHAR);

        // START_DT_TIME is part of the key, so one meeting (by server, creator and ID) can have
        // several schedule rows as long as their start times differ.
        addPKFields(SERVER_ID_COLUMN, CREATE_BY_COLUMN, MEETING_ID_COLUMN, START_DT_TIME_COLUMN);
    }

    /**
     * Stores the Instant as epoch milliseconds in a Long. For example, one second after the epoch
     * is stored as 1000. A null Instant throws NullPointerException at toEpochMilli.
     */
    public void setStartDtTime(Instant startDate) {
        setValue(START_DT_TIME_COLUMN, Long.valueOf(startDate.toEpochMilli()));
    }

    /**
     * Uses the same conversion as setStartDtTime. END_DT_TIME is not in the key, so changing it
     * does not change which row this is.
     */
    public void setEndDtTime(Instant endDate) {
        setValue(END_DT_TIME_COLUMN, Long.valueOf(endDate.toEpochMilli()));
    }
}
