/*
 * Extends a highlight annotation with the message, creation time and importance flag of its
 * post-it. All of these are filled from the same ResultSet that populates the highlight fields.
 */
package com.tortaro.owlpad.annotations.history;

import com.tortaro.anywherepad.db.record.PostItAnnotationRecord;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;

import java.awt.Color;
import java.sql.ResultSet;
import java.util.Date;

/**
 * This class is just informative. It contains the details of the highlight annotation and 
 * its post it component. 
 */
public class PadHighlightAnnotationWithPostIt extends PadHighlightAnnotation {
    private String postItMessage;
    private Date postItDate;
    /**
     * Boxed Boolean, so it stays null until it is set.
     */
    private Boolean postItImportant;

    public PadHighlightAnnotationWithPostIt(Color color) {
        super(color);
    }

    @Override
    public void populateFields(ResultSet rs) throws Exception {
        // The parent fills the highlight fields first. A separate PostItAnnotationRecord then
        // reads the same ResultSet, so that result set must also carry the post-it columns
        // MESSAGE, CREATE_DATE and IMPORTANT_IND.
        super.populateFields(rs);
        PostItAnnotationRecord postItRec = new PostItAnnotationRecord();
        postItRec.populateFields(rs);
        setPostItMessage(postItRec.getString("MESSAGE"));
        // CREATE_DATE is read as a timestamp and stored in the Date field.
        setPostItDate(postItRec.getTimestamp("CREATE_DATE"));
        setPostItImportant(postItRec.getBoolean("IMPORTANT_IND"));
    }

    public final String getPostItMessage() {
        return postItMessage;
    }

    public final void setPostItMessage(String postItMessage) {
        this.postItMessage = postItMessage;
    }

    public final Date getPostItDate() {
        return postItDate;
    }

    public final void setPostItDate(Date postItDate) {
        this.postItDate = postItDate;
    }

    public Boolean getPostItImportant() {
        return postItImportant;
    }
    
    public void setPostItImportant(Boolean postItImportant) {
        this.postItImportant = postItImportant;
    }
}
