/*
 * Holds a post-it note annotation: its message, its point on the page, an importance flag and an
 * optional id of a linked highlight. It persists itself through a post-it record keyed by
 * annotation, document, server and creator ids. An insert writes every column, while an update
 * changes only message, location, change count and importance. A retrieve or populateFields fills
 * this object back from a stored row. Whether the highlight id is set decides both the reported
 * annotation type and how the note is queued for upload.
 */
package com.tortaro.owlpad.annotations.highlight.postit;

import com.tortaro.anywherepad.db.record.PostItAnnotationRecord;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.annotations.utils.PadAnnotationUtils;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItUtils;

import java.awt.Point;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PadPostItAnnotation extends PadAnnotation {
	
    //
    // private members
    //
	
    // the annotation Id for the highlight related to this post it (optional)
    private String highlightAnnotationId;
    
    // text message to hold the post it message
    private String postItMessage;
    
    // flag for important annotation
    private boolean important;

    //
    // the location (position) in which the post it should be placed
    private Point postItLoc;
    
    // the annotation version
    private int annotVersion;
    
	// property - postIt Related highlight annotation
	public String getHighlightAnnotationId() {
		return highlightAnnotationId;
	}

	// property - postIt Related highlight annotation
	public void setHighlightAnnotationId(String highlightAnnotationId) {
		this.highlightAnnotationId = highlightAnnotationId;
	}

	// property - post it message
	public String getPostItMessage() {
		return postItMessage;
	}

	// property - post it message
	public void setPostItMessage(String postItMessage) {
		this.postItMessage = postItMessage;
	}

	// property - post it important
	public boolean isImportant() {
		return important;
	}

	// property - post it important
	public void setImportant(boolean important) {
		this.important = important;
	}

	// getter for the post it location
	public Point getPostItLoc() {
		return postItLoc;
	}

	// setter for the post it location
	public void setPostItLoc(Point postItLoc) {
		this.postItLoc = postItLoc;
	}

    @Override
    public void doDelete(Connection conn) throws SQLException {
    	
        PostItAnnotationRecord rec = new PostItAnnotationRecord();
        // These four fields are the same set used to address the row in delete, update and
        // retrieve.
        rec.setField( "ANNOTATION_ID", getAnnotationId() );
        rec.setField( "DOCUMENT_ID", getDocumentId() );
        rec.setField( "SERVER_ID", getServerId() );
        rec.setField( "CREATE_BY", getCreateBy() );
        rec.delete(conn);
    }

    @Override
    public void doInsert(Connection conn) throws SQLException {
        PostItAnnotationRecord postItRec = new PostItAnnotationRecord();
        postItRec.setField( "ANNOTATION_ID", getAnnotationId() );
        postItRec.setField( "DOCUMENT_ID", getDocumentId() );
        postItRec.setField( "SERVER_ID", getServerId() );
        postItRec.setField( "CREATE_BY", getCreateBy() );
        postItRec.setField( "PAGE_NO", getPageNo() );
        // Booleans are stored as 1 or 0. The whole-page delete in the page collection matches
        // PRIVATE against the strings "1" and "0".
        postItRec.setField( "PRIVATE", isPrivate() ? 1 : 0 );
        postItRec.setField( "AUTHOR_ID", getAuthorId() );
        postItRec.setField( "AUTHOR_NAME", getAuthorName() );
        postItRec.setField( "HIGHLIGHT_ID", getHighlightAnnotationId() );
        // The point is stored as a string produced by PostItUtils. populateFields turns it back
        // into a point with the matching convert method.
        postItRec.setField( "LOCATION", PostItUtils.convertLocPointToString(getPostItLoc()) );
        postItRec.setField( "MESSAGE", getPostItMessage() );
        postItRec.setField( "CREATE_DATE", getCreateDate() );
        postItRec.setField( "MEETING_ID", getMeetingId() );
        postItRec.setField( "IMPORTANT_IND", isImportant() ? 1 : 0 );
        // The record is saved first. The saved record, not this annotation, is then passed to
        // PadAnnotationUtils for the follow-up document step.
        postItRec.save(conn);
    
        PadAnnotationUtils.updateDocumentAfterAnnotation(conn, postItRec);
    }

    @Override
    public void doUpdate(Connection conn) throws SQLException {
        PostItAnnotationRecord rec = new PostItAnnotationRecord();
        // Only these four columns are listed for change. Author, page, link and creation data set
        // at insert are left as they are.
        rec.setUpdateFields( "MESSAGE", "LOCATION", "CHANGE_COUNT", "IMPORTANT_IND" );
        rec.setField( "ANNOTATION_ID", getAnnotationId() );
        rec.setField( "DOCUMENT_ID", getDocumentId() );
        rec.setField( "SERVER_ID", getServerId() );
        rec.setField( "CREATE_BY", getCreateBy() );
        rec.setField( "MESSAGE", getPostItMessage() );
        rec.setField( "LOCATION", PostItUtils.convertLocPointToString(getPostItLoc()) );
        // The change count comes from the base annotation. This method does not increment it, so
        // callers such as removePostItFromDB increment it before calling update.
        rec.setField( "CHANGE_COUNT", getChangeCount() );
        rec.setField( "IMPORTANT_IND", isImportant() ? 1 : 0 );
        rec.update(conn);
    }

    @Override
    public void retrieve(Connection conn) throws SQLException {
        PostItAnnotationRecord rec = new PostItAnnotationRecord();
        rec.setField( "ANNOTATION_ID", getAnnotationId() );
        rec.setField( "DOCUMENT_ID", getDocumentId() );
        rec.setField( "SERVER_ID", getServerId() );
        rec.setField( "CREATE_BY", getCreateBy() );
        rec.retrieve(conn);
        // The fetched record's values are copied into this existing instance rather than into a
        // new object.
        PadAnnotationUtils.convertDBRecordToPostItAnnotation(this, rec);
    }

    @Override
	public PadAnnotationType getAnnotationType() {
		// A post-it linked to a highlight reports HIGHLIGHT rather than a post-it type, so type
		// checks cannot tell it apart from the highlight itself.
		return getHighlightAnnotationId() == null ? PadAnnotationType.POST_IT_ANYWHERE : PadAnnotationType.HIGHLIGHT;
	}

	@Override
	protected void insertToUploadAnnotations(Connection conn, String lastAction) throws SQLException {
		
		// a post it related to a highlight is uploaded together with
		// its parent highlight
		if( getHighlightAnnotationId() == null ) {
			
			super.insertToUploadAnnotations(conn, lastAction);
		}
		else {
			
			// The parent highlight's id and the flag false are passed to the base class, so the
			// upload entry is tied to that highlight rather than to this note alone.
			super.insertToUploadAnnotations(conn, lastAction, getHighlightAnnotationId(), false);
		}
	}

	public void populateFields(ResultSet rs) throws Exception {
		
        PostItAnnotationRecord postItRec = new PostItAnnotationRecord();
        // The row is loaded into a record first, so column reads go through the record's typed
        // getters instead of the ResultSet.
        postItRec.populateFields(rs);
		
		setMeetingId( postItRec.getMeetingId() );
        setAnnotationId(postItRec.getString( "ANNOTATION_ID" ));
        setAuthorId(postItRec.getLong( "AUTHOR_ID" ));
        setAuthorName(postItRec.getString( "AUTHOR_NAME" ));
        setDocumentId(postItRec.getString( "DOCUMENT_ID" ));
        setPageNo(postItRec.getInteger( "PAGE_NO" ));
        // Server id, creator, change count and annotVersion are not read here, so they keep
        // whatever values this object already had.
        setPrivate(postItRec.getBoolean( "PRIVATE" ));

        setHighlightAnnotationId(postItRec.getString( "HIGHLIGHT_ID" ));
        setPostItMessage(postItRec.getString("MESSAGE"));
        // A null or unparseable string is handled however PostItUtils handles it. No check is made
        // here.
        setPostItLoc(PostItUtils.convertLocStringToPoint(postItRec.getString("LOCATION")));
        setCreateDate(postItRec.getTimestamp( "CREATE_DATE" ));

        setImportant(postItRec.getBoolean( "IMPORTANT_IND" ));
	}

    /**
     * @return the annotation version
	 */
	public final int getAnnotVersion() {
		
		return annotVersion;
	}

	/**
	 * @param annotVersion the annotation version to set
	 */
	public final void setAnnotVersion(int annotVersion) {
		
		this.annotVersion = annotVersion;
	}
	
}
