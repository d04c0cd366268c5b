/*
 * Maps rows of the per-document read status table, keyed by server, creator, entity type, entity
 * id and document id, all stored as text. The static helpers each build a throwaway record and
 * fill its key with setIdentity or setPKValue. They then delete by the full key, delete by the
 * first four key columns, or test existence on those four. The instance getters turn the stored
 * code and timestamp into a ReadStatus and an Instant. persist copies this row's key, status and
 * timestamp into an UploadDocReadStatus and saves that record instead of this row.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.readstatus.ReadStatus;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.security.Timestamp2;

import java.sql.Connection;
import java.sql.Types;
import java.time.Instant;

import org.apache.commons.lang3.StringUtils;

/**
 * The DocReadStatus object represents records stored in the DOC_READ_STATUS
 * database table.
 */
public class DocReadStatus extends TableRecord {
    private static final String TABLE_NAME = "DOC_READ_STATUS";

    private static final String ENTITY_TYPE_COLUMN = "ENTITY_TYPE";
    private static final String ENTITY_ID_COLUMN = "ENTITY_ID";
    private static final String DOC_ID_COLUMN = "DOC_ID";
    private static final String READ_STATUS_COLUMN = "READ_STATUS";
    private static final String READ_TIMESTAMP_COLUMN = "READ_TIMESTAMP";
    private static final String SERVER_ID_COLUMN = "SERVER_ID";
    private static final String CREATE_BY_COLUMN = "CREATE_BY";

    @Override
    public void defineFields() {
        // Every column, the read timestamp included, is declared VARCHAR, so timestamps are held
        // as text and only parsed on read by getReadInstant.
        setFieldType(ENTITY_TYPE_COLUMN, Types.VARCHAR);
        setFieldType(ENTITY_ID_COLUMN, Types.VARCHAR);
        setFieldType(DOC_ID_COLUMN, Types.VARCHAR);
        setFieldType(READ_STATUS_COLUMN, Types.VARCHAR);
        setFieldType(READ_TIMESTAMP_COLUMN, Types.VARCHAR);
        setFieldType(SERVER_ID_COLUMN, Types.VARCHAR);
        setFieldType(CREATE_BY_COLUMN, Types.VARCHAR);

        // The key order here is server, creator, type, entity, document, and setIdentity takes its
        // arguments in the same order.
        addPKFields(SERVER_ID_COLUMN, CREATE_BY_COLUMN, ENTITY_TYPE_COLUMN, ENTITY_ID_COLUMN, DOC_ID_COLUMN);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public void setReadStatus(String status) {
        setValue(READ_STATUS_COLUMN, status);
    }

    public String getReadStatus() {
        return getStringValue(READ_STATUS_COLUMN);
    }

    /**
     * The stored code is converted through ReadStatus.fromCode, so what an unknown or null code
     * yields is decided there.
     */
    public ReadStatus getReadStatusEnum() {
        return ReadStatus.fromCode(getStringValue(READ_STATUS_COLUMN));
    }

    public void setReadTimestamp(String timestamp) {
        setValue(READ_TIMESTAMP_COLUMN, timestamp);
    }

    public String getReadTimestamp() {
        return getStringValue(READ_TIMESTAMP_COLUMN);
    }

    /**
     * A null or empty timestamp gives null without calling the parser; any other text goes to
     * Timestamp2.parse, so malformed text fails there.
     */
    public Instant getReadInstant() {
        String timestamp = getReadTimestamp();
        if (StringUtils.isEmpty(timestamp)) return null;

        return Timestamp2.parse(timestamp).getInstant();
    }

    /**
     * Sets all five key columns; deleteReadStatus relies on every one of them being filled before
     * it calls deleteByPk.
     */
    public void setIdentity(String serverId, String createBy, String entityType, String entityId, String docId) {
        setValue(SERVER_ID_COLUMN, serverId);
        setValue(CREATE_BY_COLUMN, createBy);
        setValue(ENTITY_TYPE_COLUMN, entityType);
        setValue(ENTITY_ID_COLUMN, entityId);
        setValue(DOC_ID_COLUMN, docId);
    }

    public static void deleteReadStatus(Connection con, String serverId, String createBy, String entityType, String entityId, String docId) {
        DocReadStatus drs = new DocReadStatus();
        drs.setIdentity(serverId, createBy, entityType, entityId, docId);
        drs.deleteByPk(con);
    }

    public static void deleteEntityReadStatus(Connection con, String serverId, String createBy, String entityType, String entityId) {
        DocReadStatus docReadStatus = new DocReadStatus();
        // DOC_ID is filled only to complete the identity; the delete below names just the four
        // columns before it, so every document row under the entity is removed.
        docReadStatus.setIdentity(serverId, createBy, entityType, entityId, "");
        docReadStatus.deleteByFields(con, SERVER_ID_COLUMN, CREATE_BY_COLUMN, ENTITY_TYPE_COLUMN, ENTITY_ID_COLUMN);
    }

    /**
     * The read status kept for a document that is no longer on its entity: its row is removed, as
     * deleteReadStatus (the upload record that goes with it is saved by the caller).
     */
    public static void saveReadStatus(Connection con, String serverId, String createBy, String entityType, String entityId, String docId) {
        deleteReadStatus(con, serverId, createBy, entityType, entityId, docId);
    }

    /** The read status of a removed entity: every document row under it is removed, as deleteEntityReadStatus. */
    public static void saveEntityReadStatus(Connection con, String serverId, String createBy, String entityType, String entityId) {
        deleteEntityReadStatus(con, serverId, createBy, entityType, entityId);
    }

    /**
     * Writes nothing to DOC_READ_STATUS itself: the five key values, status and timestamp are
     * copied to a new UploadDocReadStatus record, and that record is saved.
     */
    public void persist(Connection con) {
        UploadDocReadStatus docReadStatus = new UploadDocReadStatus();
        docReadStatus.setKeyValues(getStringValue(SERVER_ID_COLUMN), getStringValue(CREATE_BY_COLUMN),
                getStringValue(ENTITY_TYPE_COLUMN), getStringValue(ENTITY_ID_COLUMN), getStringValue(DOC_ID_COLUMN));
        docReadStatus.setReadStatus(getReadStatus());
        docReadStatus.setReadTimestamp(getReadTimestamp());
        docReadStatus.save(con);
    }

    public static boolean existsReadStatus(Connection con, String serverId, String createBy, String entityType, String entityId) {
        DocReadStatus docReadStatus = new DocReadStatus();
        // The key fields are cleared first so that only the four columns set next form the lookup;
        // DOC_ID is left out, making this a test for any document row under the entity.
        docReadStatus.clearPKFields();
        docReadStatus.setPKValue(SERVER_ID_COLUMN, serverId);
        docReadStatus.setPKValue(CREATE_BY_COLUMN, createBy);
        docReadStatus.setPKValue(ENTITY_TYPE_COLUMN, entityType);
        docReadStatus.setPKValue(ENTITY_ID_COLUMN, entityId);

        return docReadStatus.exists(con);
    }
}
