package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.TableRecord;

/**
 * A read status of a document (of a meeting, resolution …) waiting to be uploaded to the DMS; it
 * has the keys and values of its DOC_READ_STATUS row.
 */
public class UploadDocReadStatus extends TableRecord {
    private static final String TABLE_NAME = "UPLOAD_DOC_READ_STATUS";

    private static final String SERVER_ID_COLUMN = "SERVER_ID";
    private static final String CREATE_BY_COLUMN = "CREATE_BY";
    private static final String ENTITY_TYPE_COLUMN = "ENTITY_TYPE";
    private static final String ENTITY_ID_COLUMN = "ENTITY_ID";
    private static final String DOC_ID_COLUMN = "DOC_ID";
    private static final String READ_STATUS_COLUMN = "READ_STATUS";
    private static final String READ_TIMESTAMP_COLUMN = "READ_TIMESTAMP";

    @Override
    public void defineFields() {
        setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
        setFieldType(CREATE_BY_COLUMN, Types.VARCHAR);
        setFieldType(ENTITY_TYPE_COLUMN, Types.VARCHAR);
        setFieldType(ENTITY_ID_COLUMN, Types.VARCHAR);
        setFieldType(DOC_ID_COLUMN, Types.VARCHAR);
        setFieldType(READ_STATUS_COLUMN, Types.VARCHAR);
        setFieldType(READ_TIMESTAMP_COLUMN, Types.VARCHAR);
        addPKFields(SERVER_ID_COLUMN, CREATE_BY_COLUMN, ENTITY_TYPE_COLUMN, ENTITY_ID_COLUMN, DOC_ID_COLUMN);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public void setKeyValues(String serverId, String createBy, String entityType, String entityId, String docId) {
        setValue(SERVER_ID_COLUMN, serverId);
        setValue(CREATE_BY_COLUMN, createBy);
        setValue(ENTITY_TYPE_COLUMN, entityType);
        setValue(ENTITY_ID_COLUMN, entityId);
        setValue(DOC_ID_COLUMN, docId);
    }

    public void setReadStatus(String status) {
        setValue(READ_STATUS_COLUMN, status);
    }

    public void setReadTimestamp(String timestamp) {
        setValue(READ_TIMESTAMP_COLUMN, timestamp);
    }

    /** Queues the document's stored read status for upload; nothing when none is stored. */
    public static void saveRecord(Connection con, String serverId, String createBy, String entityType, String entityId,
            String docId) {
        DocReadStatus stored = new DocReadStatus();
        stored.setIdentity(serverId, createBy, entityType, entityId, docId);
        if (stored.retrieveIfExists(con)) {
            stored.persist(con);
        }
    }

    /** Drops the queued read statuses of all documents of the entity. */
    public static void deleteRecord(Connection con, String serverId, String createBy, String entityType, String entityId) {
        UploadDocReadStatus record = new UploadDocReadStatus();
        record.setKeyValues(serverId, createBy, entityType, entityId, null);
        record.deleteByFields(con, SERVER_ID_COLUMN, CREATE_BY_COLUMN, ENTITY_TYPE_COLUMN, ENTITY_ID_COLUMN);
    }

    /** Drops the queued read status of one document of the entity. */
    public static void deleteRecord(Connection con, String serverId, String createBy, String entityType, String entityId,
            String docId) {
        UploadDocReadStatus record = new UploadDocReadStatus();
        record.setKeyValues(serverId, createBy, entityType, entityId, docId);
        record.deleteByFields(con, SERVER_ID_COLUMN, CREATE_BY_COLUMN, ENTITY_TYPE_COLUMN, ENTITY_ID_COLUMN, DOC_ID_COLUMN);
    }
}
