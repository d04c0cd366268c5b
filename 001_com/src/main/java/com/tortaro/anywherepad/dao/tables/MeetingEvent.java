/*
 * Maps one row of the MEETING_EVENTS table, which records an event string, the instant it happened
 * and an ongoing flag for a meeting, tagged with the owning server and user. The full constructor
 * chains to the owner constructor, then sets the event columns. The getters read the stored values
 * back, and getInstant turns the stored text into a Timestamp.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.TableRecord;

import java.sql.Timestamp;
import java.sql.Types;

/**
 * Entity class to add meeting event
 *
 */
public class MeetingEvent extends TableRecord {

    /**
     * Column names used only inside this class. The owner columns are public.
     */
    private static final String meetingIdColumn = "MEETING_ID";
    private static final String eventColumn = "EVENT";
    private static final String instantColumn = "INSTANT";
    private static final String ongoingColumn = "ONGOING";
    public static final String ownerServerIdColumn = "OWNER_SERVER_ID";
    public static final String ownerUserIdColumn = "OWNER_USER_ID";

    public MeetingEvent() {
    }

    /**
     * Calls the owner constructor first, so every event built this way carries its owning server
     * and user id before the event columns are set.
     */
    public MeetingEvent(String meetingId, String event, Timestamp instant, boolean ongoing, String serverId, int userId) {
        this(serverId, userId);
        this.setValue(meetingIdColumn, meetingId);
        this.setValue(eventColumn, event);
        this.setValue(MeetingEvent.instantColumn, instant);
        this.setValue(ongoingColumn, ongoing);
    }

    /**
     * Sets only the owner columns. The event columns stay unset until later setValue calls.
     */
    public MeetingEvent(String serverId, int userId) {
        this.setValue(ownerServerIdColumn, serverId);
        this.setValue(ownerUserIdColumn, userId);
    }

    /**
     *
     * @return String value of meeting event table
     */
    @Override
    public String getTableName() {
        return "MEETING_EVENTS";
    }

    /**
     * Define the table columns name and data types
     */
    @Override
    public void defineFields() {
        // ID is both the primary key and the automatic sequence field, so each inserted event gets
        // its key from the sequence.
        String eventIdColumn = "ID";
        addField(eventIdColumn, Types.INTEGER);
        addField(meetingIdColumn, Types.VARCHAR);
        addField(eventColumn, Types.VARCHAR);
        // INSTANT is declared as VARCHAR, which is why getInstant parses the stored text rather
        // than reading a timestamp.
        addField(instantColumn, Types.VARCHAR);
        addField(ongoingColumn, Types.INTEGER);
        addField(ownerServerIdColumn, Types.VARCHAR);
        addField(ownerUserIdColumn, Types.INTEGER);
        addPKField(eventIdColumn);
        addAutomaticSequenceField(eventIdColumn);
    }

    public String getMeetingId() {
        return getStringValue(meetingIdColumn);
    }

    public String getEvent() {
        return getStringValue(eventColumn);
    }

    public Timestamp getInstant() {
        // Treats the stored text as epoch milliseconds: for example "1500" gives a Timestamp 1.5
        // seconds after the epoch. Long.parseLong throws NumberFormatException when the value is
        // null or not numeric.
        final Long timeInMillis = Long.parseLong(getStringValue(instantColumn));
        return new Timestamp(timeInMillis);

    }

    public boolean isOngoing() {
        // ONGOING is an INTEGER column, and the base class getBoolean converts it to a boolean.
        return getBoolean(ongoingColumn);
    }

}
