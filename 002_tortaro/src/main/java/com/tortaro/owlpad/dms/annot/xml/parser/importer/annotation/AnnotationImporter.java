/*
 * Applies one annotation from a parsed DMS record to the local database for a given document and
 * page. doImport chooses between save and delete from the annotation's action. Subclasses supply
 * the record class to create and fill in the type-specific fields, and they may veto the write
 * through isSavePermitted. save keys the record by annotation GUID, server, user and document, and
 * it writes only when the incoming change count is newer than the stored one.
 */
package com.tortaro.owlpad.dms.annot.xml.parser.importer.annotation;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.owlpad.dms.annot.Annotation;

import java.sql.Connection;

public abstract class AnnotationImporter {
    
    private Annotation annotation;
    private String documentId;
    private int pageNo;
    
    public AnnotationImporter(Annotation annot, String docId, int pageNo){
        this.annotation = annot;
        this.documentId = docId;
        this.pageNo = pageNo;
    }
    
    /**
     * Copies the three fields by reference, so both importers share the same Annotation object.
     */
    public AnnotationImporter(AnnotationImporter annotationImporter) {
        this.annotation  = annotationImporter.annotation;
        this.documentId  = annotationImporter.documentId;
        this.pageNo      = annotationImporter.pageNo;
    }

    /**
     * Only the first character counts, and case is ignored: "insert" and "UPDATE" both save,
     * "d..." deletes, and any other letter does nothing; a null or empty action throws.
     */
    public void doImport(Connection conn){
        switch (annotation.getAction().toUpperCase().charAt(0)){
            case 'I':
            case 'U':
                save(conn);
            break;
            case 'D':
                delete(conn);
            break;
            default:
            break;
        }
    }
    
    public abstract Class<? extends OwlpadAnnotationRecord> getAnnotationClass();

    public void save(final Connection conn){
	    try {
	        // Reflection needs a public no-argument constructor on the record class; any failure
	        // here or below is rethrown unchecked.
	        OwlpadAnnotationRecord annotRecord = getAnnotationClass().newInstance();
	        annotRecord.setAnnotationId(annotation.getGuid());
            annotRecord.setServerId(AnywherePadEngine.getLoginUser().getServerId());
            
	        annotRecord.setUserId(Long.valueOf(AnywherePadEngine.getDmsInternalUserId()));
	        annotRecord.setDocumentId(documentId);
	        
	        
	        // Stops here unless the incoming change count is newer; the remaining fields are set
	        // after this check, so they overwrite whatever retrieve loaded into the record.
	        if(!hasHigherChangeCount(conn, annotation, annotRecord))return;
	        
	        annotRecord.setPageNo(pageNo);
	        annotRecord.setAuthorId(annotation.getCreateBy());
	        annotRecord.setAuthorName(annotation.getCreateByName());
	        annotRecord.setPrivate(annotation.getPrivateInd() == 1);
	        annotRecord.setMeetingId(annotation.getMeetingId());
	        annotRecord.setChangeCount(annotation.getChangeCount());
            annotRecord.setField("CREATE_DATE", annotation.getAnnotationDate());
	        
	        populateAnnotationSpecificFields(annotRecord, annotation, conn);
	        
	        if(isSavePermitted(annotation, annotRecord))
	            annotRecord.save(conn);
            
	    } catch (Exception e) {
	        throw new RuntimeException(e);
        }
	}
    
    /**
     * True when no stored record exists, or when the stored one is older: incoming 4 against
     * stored 3 saves, while 3 against 3 or 2 against 3 is skipped.
     */
    private boolean hasHigherChangeCount(Connection conn, Annotation annotXml, OwlpadAnnotationRecord oAnnotRecord) {
        if(oAnnotRecord.exists(conn)){
            oAnnotRecord.retrieve(conn);
            if(annotXml.getChangeCount() > oAnnotRecord.getChangeCount())
                return true;
        }else {
            return true;
        }
        return false;
    }

    public boolean isSavePermitted(Annotation annotation, OwlpadAnnotationRecord owlPadAnnotationRecord){
        return true;
    }
    
    protected abstract void populateAnnotationSpecificFields(OwlpadAnnotationRecord annotRecord, Annotation annotation, Connection conn);

    /**
     * Only the annotation ID is set before deleteByFields is called with ANNOTATION_ID as the
     * match field.
     */
    public void delete(Connection conn){
        try {
            OwlpadAnnotationRecord annotRecord = getAnnotationClass().newInstance();
            annotRecord.setAnnotationId(annotation.getGuid());
            annotRecord.deleteByFields(conn, "ANNOTATION_ID");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }    
    
    protected Annotation getAnnotation(){
        return annotation;
    }
}
