/*
 * Maps the meeting table for the entity framework: the string constants name its columns, and
 * defineFields registers each column with its JDBC type. MEETING_ID is the key, and SEQUENCE_NO is
 * filled automatically. The base AutoFieldEntity fields are registered first.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import java.sql.Types;

/**
 * Entity class to set meeting
 *
 */
public class Meeting extends AutoFieldEntity {

    /**
     * Table name, the same text that getTableName returns.
     */
    public final static String meetingTableName = "MEETING";
    public static final String meetingIdColumn = "MEETING_ID";
    public static final String sequenceNoColumn = "SEQUENCE_NO";
    public static final String meetingTypeColumn = "MEETING_TYPE";
    public static final String documentIdColumn = "DOCUMENT_ID";
    public static final String scheduleColumn = "SCHEDULE";
    public static final String titleColumn = "TITLE";
    public static final String broadcastTypeColumn = "BROADCAST_TYPE";
    public static final String hostIdColumn = "HOST_ID";
    public static final String annotVersionColumn = "ANNOT_VERSION";
    public static final String createByColumn = "CREATE_BY";
    public static final String serverIdColumn = "SERVER_ID";

    @Override
    public String getTableName() {
        return "MEETING";
    }

    @Override
    public void defineFields() {
        // Registers the parent's fields before this table's own, so the inherited columns come
        // first in the field list.
        super.defineFields();
        addField(meetingIdColumn, Types.VARCHAR);
        addField(sequenceNoColumn, Types.INTEGER);
        addField(meetingTypeColumn, Types.VARCHAR);
        addField(documentIdColumn, Types.VARCHAR);
        addField(scheduleColumn, Types.TIMESTAMP);
        addField(titleColumn, Types.VARCHAR);
        addField(broadcastTypeColumn, Types.VARCHAR);
        addField(hostIdColumn, Types.VARCHAR);
        addField(annotVersionColumn, Types.INTEGER);
        addField(createByColumn, Types.INTEGER);
        addField(serverIdColumn, Types.VARCHAR);
        // MEETING_ID alone identifies a row, so lookups and saves by key need only the meeting id.
        addPKField(meetingIdColumn);
        // SEQUENCE_NO is registered as an automatic sequence field, so callers do not set it
        // themselves.
        addAutomaticSequenceField(sequenceNoColumn);

    }
}
