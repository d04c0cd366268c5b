/*
 * Maps database records for freehand, highlight and post-it annotations onto runtime annotation
 * objects by copying named columns into setters. It also updates a document's stored record once
 * the document has been annotated. Every converter reads columns by name, so those names must
 * match the columns the record classes carry. Integer colors become Color through
 * PadAnnotationColor, and stored post-it locations are parsed by PostItUtils. The class holds no
 * state and offers only static methods.
 */
package com.tortaro.owlpad.annotations.utils;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.db.record.FreehandAnnotationRecord;
import com.tortaro.anywherepad.db.record.HighlightAnnotationRecord;
import com.tortaro.anywherepad.db.record.PostItAnnotationRecord;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItUtils;

import java.awt.Color;
import java.sql.Connection;
import java.sql.SQLException;

public final class PadAnnotationUtils {

    /**
     * Private constructor, so the class is never instantiated.
     */
    private PadAnnotationUtils() {
    }

    /**
     * Builds a new freehand annotation field by field from the record. The stroke points stay in
     * their stored string form, and ERASE and PRIVATE are copied as read.
     */
    public static PadFreehandAnnotation convertDBRecordToFreehandAnnotation(FreehandAnnotationRecord freehandRec) {
        PadFreehandAnnotation annotation = new PadFreehandAnnotation();
        annotation.setAnnotationId(freehandRec.getString("ANNOTATION_ID"));
        annotation.setAuthorId(freehandRec.getLong("AUTHOR_ID"));
        annotation.setAuthorName(freehandRec.getString("AUTHOR_NAME"));
        annotation.setColor(PadAnnotationColor.convertIntegerToColor(freehandRec.getInteger("COLOR")));
        annotation.setDocumentId(freehandRec.getString("DOCUMENT_ID"));
        annotation.setMeetingId(freehandRec.getString("MEETING_ID"));
        annotation.setErase(freehandRec.getBoolean("ERASE"));
        annotation.setPageNo(freehandRec.getInteger("PAGE_NO"));
        annotation.setPoints(freehandRec.getString("POINTS"));
        annotation.setPrivate(freehandRec.getBoolean("PRIVATE"));
        annotation.setSequenceNo(freehandRec.getInteger("SEQUENCE_NO"));
        return annotation;
    }

    public static PadHighlightAnnotation convertDBRecordToHighlightAnnotation(HighlightAnnotationRecord highlightRec) {
        // The color is converted before construction because the highlight constructor takes it as
        // an argument. The other fields are set afterwards; POST_IT_ID links the highlight to its
        // post-it, and HIGHLIGHT_RECTS is kept as its stored string.
        Color color = PadAnnotationColor.convertIntegerToColor(highlightRec.getInteger("COLOR"));
        PadHighlightAnnotation annotation = new PadHighlightAnnotation(color);
        annotation.setAnnotationId(highlightRec.getString("ANNOTATION_ID"));
        annotation.setAuthorId(highlightRec.getLong("AUTHOR_ID"));
        annotation.setAuthorName(highlightRec.getString("AUTHOR_NAME"));
        annotation.setDocumentId(highlightRec.getString("DOCUMENT_ID"));
        annotation.setMeetingId(highlightRec.getString("MEETING_ID"));
        annotation.setPageNo(highlightRec.getInteger("PAGE_NO"));
        annotation.setPrivate(highlightRec.getBoolean("PRIVATE"));
        annotation.setPostItId(highlightRec.getString("POST_IT_ID"));
        annotation.setRectangles(highlightRec.getString("HIGHLIGHT_RECTS"));
        return annotation;
    }

    /**
     * Creates an empty post-it and delegates to the two-argument overload, so both entry points
     * fill exactly the same fields.
     */
    public static PadPostItAnnotation convertDBRecordToPostItAnnotation(PostItAnnotationRecord postItRec) {
        PadPostItAnnotation annotation = new PadPostItAnnotation();
        return PadAnnotationUtils.convertDBRecordToPostItAnnotation(annotation, postItRec);
    }

    /**
     * Fills a caller-supplied post-it in place and returns that same object, so a caller can pass
     * an existing instance or a subclass. HIGHLIGHT_ID stores the id of the highlight this post-it
     * belongs to.
     */
    public static PadPostItAnnotation convertDBRecordToPostItAnnotation(PadPostItAnnotation annotation,
                                                                        PostItAnnotationRecord postItRec) {
        annotation.setAnnotationId(postItRec.getString("ANNOTATION_ID"));
        annotation.setAuthorId(postItRec.getLong("AUTHOR_ID"));
        annotation.setAuthorName(postItRec.getString("AUTHOR_NAME"));
        annotation.setDocumentId(postItRec.getString("DOCUMENT_ID"));
        annotation.setMeetingId(postItRec.getString("MEETING_ID"));
        annotation.setPageNo(postItRec.getInteger("PAGE_NO"));
        annotation.setPrivate(postItRec.getBoolean("PRIVATE"));
        annotation.setHighlightAnnotationId(postItRec.getString("HIGHLIGHT_ID"));
        annotation.setPostItMessage(postItRec.getString("MESSAGE"));
        // LOCATION is held as a string in the record and is turned into a point here.
        annotation.setPostItLoc(PostItUtils.convertLocStringToPoint(postItRec.getString("LOCATION")));
        // CREATE_DATE is read as a timestamp, and IMPORTANT_IND becomes the important flag.
        annotation.setCreateDate(postItRec.getTimestamp("CREATE_DATE"));
        annotation.setImportant(postItRec.getBoolean("IMPORTANT_IND"));
        return annotation;
    }



    /**
     * Method to update the DocumentRecord of the annotated document.
     *
     * @param conn : Connection
     * @param annRec : OwlpadAnnotationRecord
     * @throws SQLException : Throws SQLException in case of an SQL related failure.
     */
    public static void updateDocumentAfterAnnotation(Connection conn, OwlpadAnnotationRecord annRec) throws SQLException {        
        // Takes the document id from the annotation record and delegates to the id-based overload.
        String documentId = annRec.getString("DOCUMENT_ID");
        PadAnnotationUtils.updateDocumentAfterAnnotation(conn, documentId);
    }

    /**
     * Method to update the DocumentRecord with the given document id.
     *
     * @param conn : Connection
     * @param documentId : String
     * @throws SQLException : Throws SQLException in case of an SQL related failure.
     */
    public static void updateDocumentAfterAnnotation(Connection conn, String documentId) throws SQLException {        
        // Builds a DocumentRecord holding only the id, marks DOCUMENT_ID as the update field, and
        // calls update on the given connection. Which columns the database then changes is decided
        // by DocumentRecord.update. This method neither commits nor closes the connection; that
        // stays with the caller.
        DocumentRecord docRec = new DocumentRecord();
        docRec.setField("DOCUMENT_ID", documentId);
        docRec.setUpdateFields("DOCUMENT_ID");
        docRec.update(conn);
    }    
}
