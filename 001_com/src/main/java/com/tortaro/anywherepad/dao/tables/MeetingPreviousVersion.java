/*
 * Maps the MEETING_PREVIOUS_VERSION table, which records an earlier version of a meeting document:
 * its object and document ids, file sizes, file name, version number and timestamp. Each getter
 * and setter passes strings through the base record, even for INTEGER columns.
 * findByMeetingServerAndCreator reuses this instance as a query template. It replaces the
 * instance's key columns with meeting, server and creator, then fetches every matching row.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import java.sql.Connection;
import java.sql.Types;
import java.util.List;

/**
 * Entity class to set meeting previous version
 *
 */
public class MeetingPreviousVersion extends AutoFieldEntity {

    public final static String previousVersionTableName = "MEETING_PREVIOUS_VERSION";
    public static final String meetingIdColumn = "MEETING_ID";
    public static final String objIdColumn = "OBJ_ID";
    public static final String docIdColumn = "DOC_ID";
    public static final String fileSizeColumn = "FILESIZE";
    public static final String convertedFileSizeColumn = "CONVERTED_FILESIZE";
    public static final String fileNameColumn = "FILENAME";
    public static final String versionColumn = "VERSION";
    public static final String timestampColumn = "TIMESTAMP";
    public static final String serverIdColumn = "SERVER_ID";
    public static final String createByColumn = "CREATE_BY";

    /**
     *
     * @return String value of meeting previous version table
     */
    @Override
    public String getTableName() {
        // Returns the shared constant, so the table name is defined in one place.
        return previousVersionTableName;
    }

    /**
     * Define the table columns name and data types
     */
    @Override
    public void defineFields() {

        addField(meetingIdColumn, Types.VARCHAR);
        addField(objIdColumn, Types.VARCHAR);
        addField(docIdColumn, Types.VARCHAR);
        addField(fileSizeColumn, Types.INTEGER);
        addField(convertedFileSizeColumn, Types.INTEGER);
        addField(fileNameColumn, Types.VARCHAR);
        addField(versionColumn, Types.INTEGER);
        // TIMESTAMP is an INTEGER column, and getTimestamp reads it back as a long.
        addField(timestampColumn, Types.INTEGER);
        addField(serverIdColumn, Types.VARCHAR);
        addField(createByColumn, Types.VARCHAR);
        // The default key has five columns. findByMeetingServerAndCreator replaces it on the
        // instance it runs on.
        addPKFields(meetingIdColumn, objIdColumn, docIdColumn, serverIdColumn, createByColumn);
    }

    public String getMeetingId() {
        return this.getStringValue(meetingIdColumn);
    }
    
    public void setMeetingId(String meetingId) {
        this.setValue(meetingIdColumn, meetingId);
    }

    public String getObjId() {
        return this.getStringValue(objIdColumn);
    }
    
    public void setObjId(String objId) {
        this.setValue(objIdColumn, objId);
    }

    public String getDocId() {
        return this.getStringValue(docIdColumn);
    }
    
    public void setDocId(String docId) {
        this.setValue(docIdColumn, docId);
    }

    /**
     * FILESIZE is declared INTEGER, but it is exchanged as a string. Any conversion is left to the
     * base record.
     */
    public String getFileSize() {
        return this.getStringValue(fileSizeColumn);
    }

    public void setFileSize(String fileSize) {
        this.setValue(fileSizeColumn, fileSize);
    }

    public String getConvertedFileSize() {
        return this.getStringValue(convertedFileSizeColumn);
    }

    public void setConvertedFileSize(String convertedFileSize) {
        this.setValue(convertedFileSizeColumn, convertedFileSize);
    }

    public String getFileName() {
        return this.getStringValue(fileNameColumn);
    }

    public void setFileName(String fileName) {
        this.setValue(fileNameColumn, fileName);
    }

    /**
     * VERSION is an INTEGER column, handled as a string like the size columns.
     */
    public String getVersion() {
        return this.getStringValue(versionColumn);
    }
    
    public void setVersion(String version) {
        this.setValue(versionColumn, version);
    }

    public String getTimestamp() {
        // A missing value becomes 0 before conversion, so a row with no timestamp yields "0"
        // rather than null.
        return String.valueOf(this.getLongOrDefault(timestampColumn, 0L));
    }
    
    public void setTimestamp(String timestamp) {
        this.setValue(timestampColumn, timestamp);
    }

    public String getServerId() {
        return this.getStringValue(serverIdColumn);
    }

    public void setServerId(String serverId) {
        this.setValue(serverIdColumn, serverId);
    }

    public String getCreateBy() {
        return this.getStringValue(createByColumn);
    }

    public void setCreateBy(String createBy) {
        this.setValue(createByColumn, createBy);
    }
    
    /**
     * Clears the key and sets three columns (meeting, server, creator) as the new key, so OBJ_ID
     * and DOC_ID no longer constrain the search. All versions of that meeting's documents for the
     * creator are returned. The instance keeps this three-column key afterwards, so reusing it for
     * key-based saves or lookups uses the narrower key.
     */
    public List<MeetingPreviousVersion> findByMeetingServerAndCreator(Connection conn, String meetingId, String serverId, String userId) {
        this.clearPKFields();
        this.addPKFields(meetingIdColumn, serverIdColumn, createByColumn);
        this.setValue(meetingIdColumn, meetingId);
        this.setValue(serverIdColumn, serverId);
        this.setValue(createByColumn, userId);
        // Passes this instance as the example row, so the values set above are the filter values.
        return findAllUsingFields(conn, this, this.getPKFields());
    }
}
