package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.Types;
import java.util.List;

import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * One attached document of an announcement, kept for a user of a server.
 */
public class AnnouncementFile extends TableRecord {
    public static final String TABLE_NAME = "ANNOUNCEMENT_FILE";

    public static final String ANNOUNCEMENT_ID = "ANNOUNCEMENT_ID";
    public static final String SERVER_ID = "SERVER_ID";
    public static final String CREATE_BY = "CREATE_BY";
    public static final String DOC_ID = "DOC_ID";
    public static final String FILENAME = "FILENAME";
    public static final String SEQ = "SEQ";
    public static final String FILESIZE = "FILESIZE";
    public static final String CONVERTED_FILESIZE = "CONVERTED_FILESIZE";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void defineFields() {
        setFieldType(ANNOUNCEMENT_ID, Types.VARCHAR);
        setFieldType(SERVER_ID, Types.VARCHAR);
        setFieldType(CREATE_BY, Types.VARCHAR);
        setFieldType(DOC_ID, Types.VARCHAR);
        setFieldType(FILENAME, Types.VARCHAR);
        setFieldType(SEQ, Types.INTEGER);
        setFieldType(FILESIZE, Types.INTEGER);
        setFieldType(CONVERTED_FILESIZE, Types.INTEGER);
        addPKFields(ANNOUNCEMENT_ID, SERVER_ID, CREATE_BY, DOC_ID);
    }

    /**
     * The stored attachments of the announcement for the user of the server.
     */
    public List<AnnouncementFile> findAttachments(Connection connection, String announcementId, String serverId,
            String userId) {
        setValue(ANNOUNCEMENT_ID, announcementId);
        setValue(SERVER_ID, serverId);
        setValue(CREATE_BY, userId);
        return TableRecord.findAllByFields(connection, this, ANNOUNCEMENT_ID, SERVER_ID, CREATE_BY);
    }

    /**
     * Stores one attachment of the announcement.
     */
    public void saveAttachment(Connection connection, com.tortaro.anywherepad.announcement.model.AnnouncementFile file,
            String announcementId, String serverId, String userId) {
        setValue(ANNOUNCEMENT_ID, announcementId);
        setValue(SERVER_ID, serverId);
        setValue(CREATE_BY, userId);
        setValue(DOC_ID, file.getDocId());
        setValue(FILENAME, file.getName());
        setValue(SEQ, file.getSeq());
        setValue(FILESIZE, file.getSize());
        setValue(CONVERTED_FILESIZE, file.getConvertedSize());
        insert(connection);
    }
}
