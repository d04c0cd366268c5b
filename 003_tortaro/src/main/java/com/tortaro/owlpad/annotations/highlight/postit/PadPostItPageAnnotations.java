package com.tortaro.owlpad.annotations.highlight.postit;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.anywherepad.db.record.PostItAnnotationRecord;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.utils.PadAnnotationUtils;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.awt.Point;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the post-it notes of one page, indexed by their on-page point. Several notes at equal
 * points share one list in a HashMap. Points are looked up by equals and hash, so a note's
 * location must not change while it is in the map. That is why a move removes the note, changes
 * its location and then re-adds it. Inserts, deletes and moves also go through the note's own
 * database methods, while the whole-page delete and removePostItFromDB talk to the database
 * directly.
 */
public class PadPostItPageAnnotations extends PadPageAnnotations {

	//
	// private members

	// A list of postIt annotations on the current page hashed by their
	// position on the page
	private Map<Point, List<PadPostItAnnotation>> annotationMapByLoc;

    
    public PadPostItPageAnnotations(ViewerEventManager eventManager, String documentId, int documentPageNo, int viewerPageNo, boolean isPrivate) {
    	
    	super(
    			eventManager,
    			PostItAnnotationRecord.class,
    			documentId,
    			documentPageNo,
    			viewerPageNo,
    			isPrivate);
    	
    	// The map is the only in-memory store of this page's notes. Lookup by id, by location and
    	// removal all work against it.
    	annotationMapByLoc = new HashMap<Point, List<PadPostItAnnotation>>();
    }
    
    //
    // method - processAnnotationRecordList
    //
    protected void processAnnotationRecordList(List<OwlpadAnnotationRecord> pageRecs) {
    	
		// The map is cleared first, so loading the same records twice does not duplicate notes.
		annotationMapByLoc.clear();
    	
		for(OwlpadAnnotationRecord pageRec : pageRecs) {
			// The cast assumes every record is a PostItAnnotationRecord, matching the record class
			// given to the superclass.
			PadPostItAnnotation annotation = 
				PadAnnotationUtils.convertDBRecordToPostItAnnotation((PostItAnnotationRecord) pageRec);
			addToPageAnnotations(annotation);
		}
	}

	//
	// method - postIt annotation related cases to add to the list of annotations
	//
	public void insertPostItAnnotation(Connection conn, PadPostItAnnotation postItAnnotation) throws SQLException {

		// update page annotation list
		addAnnotation(postItAnnotation);
		
		postItAnnotation.insert(conn);
	}

	//
	// method - update post it 
	//
	public void updatePostItAnnotationLoc(
			Connection conn, PadPostItAnnotation postItAnnotation, Point newPostItLoc) throws SQLException {

		// re-register the annotation under its new location
		removeAnnotation(postItAnnotation);
		// The order matters. Removal must look up the old point, because after the location is set
		// the old key would no longer be found and the note would stay listed under its former
		// place.
		postItAnnotation.setPostItLoc(newPostItLoc);
		addAnnotation(postItAnnotation);
		// doUpdate is called directly and the change count is not incremented here.
		postItAnnotation.doUpdate(conn);
	}

	//
	// method - update postIt annotation 
	//
	public void updatePostItAnnotationLocGivenHighlight(
			Connection conn, PadPostItAnnotation postItAnnotation, PadHighlightAnnotation highlightAnnotation) throws SQLException {

		// compute the new location of the post it : 
		Point newPostItLoc = new Point(postItAnnotation.getPostItLoc().x, highlightAnnotation.getNoteYPosition());

		updatePostItAnnotationLoc(conn, postItAnnotation, newPostItLoc);
	}

	//
	// method - delete postIt annotation 
	//
	public void deletePostItAnnotation(Connection conn, PadPostItAnnotation postItAnnotation) throws SQLException {

		// remove from list of annotations
		removeAnnotation(postItAnnotation);
		
		postItAnnotation.delete(conn);
	}

	//
	// method - addToPageAnnotations
	//
	public void addToPageAnnotations(PadAnnotation annotation) {

		// Passing any other annotation type throws ClassCastException.
		PadPostItAnnotation postItAnnotation = (PadPostItAnnotation) annotation;
		
    	// place the post it in the appropriate location
    	addPostItAnnotationToLocMap(postItAnnotation);
	}

	//
	// method - addToDB
	//
    protected void addToDB(PadAnnotation annotation) {
    }
    
    private void addPostItAnnotationToLocMap(PadPostItAnnotation postItAnnotation) {

    	Point postItLoc = postItAnnotation.getPostItLoc();
    	// Notes at equal points share one list. Two notes at (10, 20) give one key whose list has
    	// two entries.
    	List<PadPostItAnnotation> annotationListInPoint = annotationMapByLoc.get(postItLoc);
    	if( annotationListInPoint == null ) {
    		annotationListInPoint = new ArrayList<PadPostItAnnotation>();
    		annotationMapByLoc.put(postItLoc, annotationListInPoint);
    	}
    		
    	annotationListInPoint.add(postItAnnotation);
    }
    
	//
	// method - removeFromPageAnnotations
	//
	public void removeFromPageAnnotations(PadAnnotation annotation) {
		
		removePostItAnnotationFromLocMap( (PadPostItAnnotation) annotation);
	}
    
    private void removePostItAnnotationFromLocMap(PadPostItAnnotation postItAnnotation) {

    	Point postItLoc = postItAnnotation.getPostItLoc();
    	List<PadPostItAnnotation> annotationListInPoint = annotationMapByLoc.get(postItLoc);
    	// An empty list is dropped, so every key in the map has at least one note. A note missing
    	// from its point's list is silently ignored.
    	if( annotationListInPoint != null ) {
    		annotationListInPoint.remove(postItAnnotation);
    		if( annotationListInPoint.size() == 0 ) {
    			annotationMapByLoc.remove(postItLoc);
    		}
    	}
    }

    //
	// method - clearAnnotations
	//
	protected void clearAnnotations() {
		
		annotationMapByLoc.clear();
	}
    
    //
	// method - removeFromDB
	//
    protected void removeFromDB(PadAnnotation annotation) {
    }
    
    protected void deletePageAnnotationsContents(Connection conn, boolean isPrivate) {
    	
        PostItAnnotationRecord postItRec = new PostItAnnotationRecord();
        AnywherePadAppUser user = AnywherePadAppUser.getInstance();
        // The server and user come from the application user singleton, not from this page or its
        // notes.
        postItRec.setServerId( user.getServerId() );
        postItRec.setUserId( user.getUserId() );

        postItRec.setField( "DOCUMENT_ID", getDocumentId() );
        postItRec.setField( "PAGE_NO", getDocumentPageNo() );
        postItRec.setField( "PRIVATE", isPrivate ? "1" : "0" );
        // Deletes every stored note matching this document, page and private flag in one
        // statement. The in-memory map is left unchanged.
        postItRec.deleteByFields(conn, "DOCUMENT_ID", "PAGE_NO", "PRIVATE" );
    }

	//
	// accessor method - postIt annotations map
	//
	public Map<Point, List<PadPostItAnnotation>> getPostItAnnotationMap() {
		// The live map is returned, so changes by the caller alter this page's index directly.
		return annotationMapByLoc;
	}

	//
	// helper method - to get postIt annotation given its annotation ID 
	//
	public PadPostItAnnotation getPostItAnnotation(String annotationId) {
		
		// loop over the annotation map, and for each point loop over the post-it list
		for(Point point : annotationMapByLoc.keySet()) {
			List<PadPostItAnnotation> annotationListInPoint = annotationMapByLoc.get(point);
			// The scan covers every list and returns the first note whose id equals the argument,
			// or null if none does.
			for(PadPostItAnnotation postItAnnotation : annotationListInPoint) {
				if( postItAnnotation.getAnnotationId().equals(annotationId) ) {
					return postItAnnotation;
				}
			}
		}
		
		return null;
	}

	//
	// helper method - to get postIt annotations given a location  
	//
	public List<PadPostItAnnotation> getPostItAnnotationsByLoc(Point loc) {
		
		// Returns null rather than an empty list when no note sits at that point.
		List<PadPostItAnnotation> annotationListInPoint = annotationMapByLoc.get(loc);
		
		return annotationListInPoint;
	}

	//
	// method - getAnnotationTableName
	//
    protected String getAnnotationTableName() {
		
		return "POST_IT";
	}
    
    public void removePostItFromDB(PadAnnotation annotation) {
    	
    	PadPostItAnnotation postitAnnotation = (PadPostItAnnotation) annotation;
    	
    	try {
    		
    		Connection conn = ConnectionManager.getConnection();
    		// Opens its own connection and commits only after both the update and the delete
    		// succeed. The connection is closed either way. The note is not removed from the
    		// in-memory map here.
    		try {
    			postitAnnotation.incrementChangeCount();
    			// The incremented change count is written to the row before the row is deleted.
    			postitAnnotation.update(conn);
    			
    			postitAnnotation.delete(conn);
    			
    			conn.commit();
    		}
    		finally {
    			ConnectionManager.closeConnection();
    		}
		}
    	catch (SQLException e) {
    		
			// SQL failures are rethrown unchecked, so callers need no throws clause but must
			// expect a RuntimeException.
			throw new RuntimeException(e);
		}
    }
    
}
