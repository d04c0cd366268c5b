/*
 * Maps a journal row of meeting agenda minutes. The constructor fills every column and stamps
 * CREATE_DATE with the current local time.
 */
package com.tortaro.anywherepad.sql.entity;

import java.sql.Types;
import java.time.LocalDateTime;

public class MeetingAgendaMinutesJournal extends TableRecord {
    private static final String TABLE_NAME = "MEETING_AGENDA_MINUTES_JOURNAL";

    private static final String SERVER_ID_COLUMN = "SERVER_ID";
    private static final String CREATE_BY_COLUMN = "CREATE_BY";
    private static final String MEETING_ID_COLUMN = "MEETING_ID";
    private static final String AGENDA_ID_COLUMN = "AGENDA_ID";
    private static final String MINUTES_COLUMN = "MINUTES";
    private static final String CREATE_DATE_COLUMN = "CREATE_DATE";

    /**
     * There is no no-argument constructor, so ListQuery, which builds records through
     * getConstructor(), cannot produce this type.
     */
    public MeetingAgendaMinutesJournal(String serverId, String createBy, String meetingId, String agendaId, String minutes) {
        setValue(SERVER_ID_COLUMN, serverId);
        setValue(CREATE_BY_COLUMN, createBy);
        setValue(MEETING_ID_COLUMN, meetingId);
        setValue(AGENDA_ID_COLUMN, agendaId);
        setValue(MINUTES_COLUMN, minutes);
        // LocalDateTime.now() uses the JVM's default time zone, and FieldBinder turns the value
        // into epoch milliseconds when binding.
        setValue(CREATE_DATE_COLUMN, LocalDateTime.now());
    }

    @Override
    public void defineFields() {
        setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
        setFieldType(CREATE_BY_COLUMN, Types.VARCHAR);
        setFieldType(MEETING_ID_COLUMN, Types.VARCHAR);
        setFieldType(AGENDA_ID_COLUMN, Types.VARCHAR);
        setFieldType(MINUTES_COLUMN, Types.VARCHAR);
        setFieldType(CREATE_DATE_COLUMN, Types.TIMESTAMP);
        // The minutes text is part of the key, so the same text for the same agenda, meeting,
        // creator and server makes one row. CREATE_DATE is not in the key, and because this class
        // extends TableRecord directly, it is an ordinary field rather than an automatic one.
        addPKFields(SERVER_ID_COLUMN, CREATE_BY_COLUMN, MEETING_ID_COLUMN, AGENDA_ID_COLUMN, MINUTES_COLUMN);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
