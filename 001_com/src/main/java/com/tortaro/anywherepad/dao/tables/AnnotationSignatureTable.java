/*
 * Maps a signature placed on a document page to a row of the ANNOT_SIG table, reusing the
 * Annotation entity's field storage and retrieval. A row is built either from its key columns or
 * from a Signature, whose image, position, size, meeting, change count, date and author are copied
 * in. The getters read those columns back, and getRecordId and getTitle return the signature id
 * and author name for this table. insert wraps the inherited insert so that failures are logged
 * with the key values instead of being thrown.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.sql.entity.Annotation;
import com.tortaro.annotation.Signature;

public class AnnotationSignatureTable extends Annotation {

    private static final Logger logger = LoggerFactory.getLogger(AnnotationSignatureTable.class);
    
    /**
     * Besides naming a column constant, this value is what getTableName returns, so it serves as
     * the table name.
     */
    public static final String annotSigColumn = "ANNOT_SIG";
    public static final String sigIdColumn = "SIG_ID";
    public static final String sigImgColumn = "SIG_IMG";
    public static final String origXColumn = "ORIG_X";
    public static final String origYColumn = "ORIG_Y";
    public static final String widthColumn = "WIDTH";
    public static final String heightColumn = "HEIGHT";
    public static final String createDateColumn = "CREATE_DATE";
    
    public AnnotationSignatureTable() {
    }

    /** Reads the row keyed by the given column (the value set before) into this entity. */
    public void retrieveByKeyField(Connection con, String keyField) {
        retrieveByFields(con, keyField);
    }

    /** The id of the file the signature is on: its DOCUMENT_ID. */
    public String getFileId() {
        return getDocumentId();
    }
    
    /**
     * Sets the document, page, signature id, server id and AUTHOR_NAME (from userId), which is
     * enough to look up or key a row without loading the signature data. CREATE_BY, the fifth key
     * field, is not set by this constructor.
     */
    public AnnotationSignatureTable(String documentId, Integer pageNo, String sigId, String serverId, String userId) {
        setValue("DOCUMENT_ID", documentId);
        setValue("PAGE_NO", pageNo);
        setValue(sigIdColumn, sigId);
        setValue("SERVER_ID", serverId);
        setValue("AUTHOR_NAME", userId);
    }
    
    /**
     * Only the signature's own data is copied; DOCUMENT_ID, PAGE_NO and SERVER_ID stay unset, so a
     * row built this way lacks those key values until they are set separately.
     */
    public AnnotationSignatureTable(Signature sigToInsert) {
        setValue(sigIdColumn, sigToInsert.getGuid());
        setValue(AnnotationSignatureTable.sigImgColumn, sigToInsert.getImage());
        setValue(AnnotationSignatureTable.origXColumn, sigToInsert.getOrigX());
        setValue(AnnotationSignatureTable.origYColumn, sigToInsert.getOrigY());
        setValue(AnnotationSignatureTable.widthColumn, sigToInsert.getWidth());
        setValue(AnnotationSignatureTable.heightColumn, sigToInsert.getHeight());
        setValue("MEETING_ID", sigToInsert.getMeetingId());
        setValue("CHANGE_COUNT", sigToInsert.getChangeCount());
        setValue(createDateColumn, sigToInsert.getAnnotationDate());
        setValue("AUTHOR_ID", sigToInsert.getCreateBy());
        setValue("AUTHOR_NAME", sigToInsert.getCreateByName());
        
    }
    
    @Override
    public String getTableName() {
        return annotSigColumn;
    }

    /**
     * Declares fifteen columns with their SQL types. The image is held as VARCHAR, while position,
     * size, change count and AUTHOR_ID are held as INTEGER.
     */
    @Override
    public void defineFields() {
        setFieldType("DOCUMENT_ID", Types.VARCHAR);
        setFieldType("PAGE_NO", Types.INTEGER);
        setFieldType(sigIdColumn, Types.VARCHAR);
        setFieldType("SERVER_ID", Types.VARCHAR);        
        setFieldType(sigImgColumn, Types.VARCHAR);
        setFieldType(origXColumn, Types.INTEGER);
        setFieldType(origYColumn, Types.INTEGER);
        setFieldType(widthColumn, Types.INTEGER);
        setFieldType(heightColumn, Types.INTEGER);
        setFieldType("MEETING_ID", Types.VARCHAR);
        setFieldType("CHANGE_COUNT", Types.INTEGER);
        setFieldType("CREATE_BY", Types.INTEGER);
        setFieldType(createDateColumn, Types.TIMESTAMP);
        setFieldType("AUTHOR_ID", Types.INTEGER);
        setFieldType("AUTHOR_NAME", Types.VARCHAR);
        
        // A signature is identified by document, page, signature id, server and creator together,
        // so the same SIG_ID may appear once per page and per document.
        addPKFields("DOCUMENT_ID", "PAGE_NO", 
                sigIdColumn, "SERVER_ID", "CREATE_BY");
        
    }

    public void setSigId(String guid) {
        setValue(sigIdColumn, guid);
    }

    public String getSigId() {
        return getStringValue(sigIdColumn);
    }

    /** The id of the signature row: SIG_ID (this table has no ANNOTATION_ID). */
    public String getRecordId() {
        return getSigId();
    }

    /** The title of the signature: its author's name (AUTHOR_NAME). */
    public String getTitle() {
        return getAuthorName();
    }
    
    public String getSigImg(){
        return getStringValue(sigImgColumn);
    }

    public int getOrigX() {
        return getInteger(origXColumn);
    }
    
    public int getOrigY() {
        return getInteger(origYColumn);
    }
    
    public int getWidth() {
        return getInteger(widthColumn);
    }
    
    public int getHeight() {
        return getInteger(heightColumn);
    }
    

    /**
     * Any exception from the inherited insert is caught and logged with the primary-key values, so
     * this call returns normally even when no row was written.
     */
    @Override
    public void insert(Connection connection) {
        try {
            super.insert(connection);
        } catch (Exception e) {
            logger.error("Error while inserting signature record: "+getPkFieldValues(), e);
        }
    }
}
