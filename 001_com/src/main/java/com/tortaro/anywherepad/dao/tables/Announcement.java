package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * One announcement kept for a user of a server; READ_DT is when the user last read it.
 */
public class Announcement extends TableRecord {
    public static final String TABLE_NAME = "ANNOUNCEMENT";

    public static final String ANNOUNCEMENT_ID = "ANNOUNCEMENT_ID";
    public static final String SERVER_ID = "SERVER_ID";
    public static final String CREATE_BY = "CREATE_BY";
    public static final String SUBJECT = "SUBJECT";
    public static final String MESSAGE = "MESSAGE";
    public static final String COMPANY_ID = "COMPANY_ID";
    public static final String PUBLISH_DT = "PUBLISH_DT";
    public static final String READ_DT = "READ_DT";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void defineFields() {
        setFieldType(ANNOUNCEMENT_ID, Types.VARCHAR);
        setFieldType(SERVER_ID, Types.VARCHAR);
        setFieldType(CREATE_BY, Types.VARCHAR);
        setFieldType(SUBJECT, Types.VARCHAR);
        setFieldType(MESSAGE, Types.VARCHAR);
        setFieldType(COMPANY_ID, Types.VARCHAR);
        setFieldType(PUBLISH_DT, Types.BIGINT);
        setFieldType(READ_DT, Types.BIGINT);
        addPKFields(ANNOUNCEMENT_ID, SERVER_ID, CREATE_BY);
    }

    /**
     * Fills the row from an announcement the portal sent, for the given user of the server.
     */
    public void setFromAnnouncement(com.tortaro.anywherepad.announcement.model.Announcement message, String serverId,
            String userId) {
        setValue(ANNOUNCEMENT_ID, message.getId());
        setValue(SERVER_ID, serverId);
        setValue(CREATE_BY, userId);
        setValue(SUBJECT, message.getSubject());
        setValue(MESSAGE, message.getMessage());
        setValue(COMPANY_ID, message.getCompanyId());
        setValue(PUBLISH_DT, message.getPublishDt());
    }

    public void setReadDate(Long readDate) {
        setValue(READ_DT, readDate);
    }

    /**
     * The stored read date of the announcement, or null when it has none or is not stored.
     */
    public static Long getReadDate(Connection connection, String announcementId, String serverId, String userId) {
        Announcement record = new Announcement();
        record.setValue(ANNOUNCEMENT_ID, announcementId);
        record.setValue(SERVER_ID, serverId);
        record.setValue(CREATE_BY, userId);
        return record.retrieveIfExists(connection) ? record.getLong(READ_DT) : null;
    }
}
