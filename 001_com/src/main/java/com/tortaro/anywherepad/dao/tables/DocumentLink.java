/*
 * Maps DOCUMENT_LINK rows, each of which points a document id at the latest document id and an
 * object id; DOCUMENT_ID alone is the primary key.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

public class DocumentLink extends ServerUserRecord {
    private static final String TABLE_NAME = "DOCUMENT_LINK";

    private static final String DOCUMENT_ID_COLUMN = "DOCUMENT_ID";
    private static final String LATEST_DOCUMENT_ID_COLUMN = "LATEST_DOCUMENT_ID";
    private static final String OBJECT_ID_COLUMN = "OBJECT_ID";

    @Override
    public void defineFields() {
        setFieldType(DOCUMENT_ID_COLUMN, Types.VARCHAR);
        setFieldType(LATEST_DOCUMENT_ID_COLUMN, Types.VARCHAR);
        setFieldType(OBJECT_ID_COLUMN, Types.VARCHAR);

        // The key is this single column, so one document id can hold only one link row.
        addPKFields(DOCUMENT_ID_COLUMN);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Fills the key and both link targets in one call, whereas setDocumentId sets the key alone.
     */
    public void setDocumentLink(String docId, String latestDocId, String objectId) {
        setDocumentId(docId);
        setValue(LATEST_DOCUMENT_ID_COLUMN, latestDocId);
        setValue(OBJECT_ID_COLUMN, objectId);
    }

    public void setDocumentId(String docId) {
        setValue(DOCUMENT_ID_COLUMN, docId);
    }

    public String getLatestDocumentId() {
        return getStringValue(LATEST_DOCUMENT_ID_COLUMN);
    }
}
