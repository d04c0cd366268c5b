/*
 * Keeps a page's post-it notes grouped by their on-screen location, so notes placed at the same
 * point share one list. Loading rebuilds the groups from database records and skips ids already
 * present. The insert, move and delete methods change the grouping first and then write the note
 * to the database. A move must remove the note under its old location before changing it, because
 * the location is the map key. Clearing in memory ignores the author, while database deletion can
 * be narrowed to one author.
 */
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PadPostItPageAnnotations extends PadPageAnnotations {
	
	private Log logger = LogFactory.getLog(PadPostItPageAnnotations.class);

	/** The Post-It annotations in a page, grouped by post-it location */
	private Map<Point, List<PadPostItAnnotation>> annotationMapByLoc;
	
	public PadPostItPageAnnotations(ViewerEventManager eventManager, String documentId, int documentPageNo, int viewerPageNo, boolean isPrivate) {
		super(eventManager, PostItAnnotationRecord.class, documentId, documentPageNo, viewerPageNo, isPrivate);

		annotationMapByLoc = new HashMap<Point, List<PadPostItAnnotation>>();
	}

	
	@Override
	protected void processAnnotationRecordList(List<OwlpadAnnotationRecord> pageRecs) {	
		annotationMapByLoc.clear();
			
		for (OwlpadAnnotationRecord pageRec: pageRecs) {
			PostItAnnotationRecord record = (PostItAnnotationRecord) pageRec;
			PadPostItAnnotation postItAnnotation = PadAnnotationUtils.convertDBRecordToPostItAnnotation(record);
			
			///Logs a message when there is an existing post it annotation to avoid duplication of annotation data.
			if(getPostItAnnotation(postItAnnotation.getAnnotationId()) != null) {
				logger.info("Post It Annotation already Exist "+postItAnnotation.getAnnotationId());
			} else {
				addToPageAnnotations(postItAnnotation);
			}
		}
	}
	
	public void insertPostItAnnotation(Connection conn, PadPostItAnnotation postItAnnotation) throws SQLException {
		// Goes through the inherited addAnnotation, which can end up in addToPageAnnotations,
		// before the row is inserted.
		addAnnotation(postItAnnotation);
		
		postItAnnotation.insert(conn);
	}
	
	public void updatePostItAnnotationLoc(Connection conn, PadPostItAnnotation postItAnnotation, Point newPostItLoc) throws SQLException {
		// Must run while the note still has its old location, otherwise the old key would not be
		// found and the note would stay listed under the stale point.
		removeAnnotation(postItAnnotation);

		postItAnnotation.setPostItLoc(newPostItLoc);
		addAnnotation(postItAnnotation);
		
		postItAnnotation.doUpdate(conn);
	}
	
	public void updatePostItAnnotationLocGivenHighlight(Connection conn, PadPostItAnnotation postItAnnotation, PadHighlightAnnotation highlightAnnotation) throws SQLException {
		// Keeps the note's x and takes y from the highlight's note position, which is -1 when the
		// highlight has no boxes.
		Point newPostItLoc = new Point(postItAnnotation.getPostItLoc().x, highlightAnnotation.getNoteYPosition());
		updatePostItAnnotationLoc(conn, postItAnnotation, newPostItLoc);
	}

	public void deletePostItAnnotation(Connection conn, PadPostItAnnotation postItAnnotation) throws SQLException {
		removeAnnotation(postItAnnotation);

		postItAnnotation.delete(conn);
	}

	@Override
	public void addToPageAnnotations(PadAnnotation annotation) {
		// Any annotation that is not a PadPostItAnnotation fails the cast with ClassCastException.
		addPostItAnnotationToLocMap((PadPostItAnnotation) annotation);
	}
	
	
	


	/**
	 * Adding to the database is left as a no-op here; inserts go through insertPostItAnnotation.
	 */
	protected void addToDB(PadAnnotation annot) {}

	private void addPostItAnnotationToLocMap(PadPostItAnnotation postItAnnotation) {
		Point postItLoc = postItAnnotation.getPostItLoc();
		List<PadPostItAnnotation> annotationListInPoint = annotationMapByLoc.get(postItLoc);
	
		if (annotationListInPoint == null) {
			annotationListInPoint = new ArrayList<PadPostItAnnotation>();
			annotationMapByLoc.put(postItLoc, annotationListInPoint);
		}
		annotationListInPoint.add(postItAnnotation);
	}
	
	
	@Override
	public void removeFromPageAnnotations(PadAnnotation annotation) {
		removePostItAnnotationFromLocMap((PadPostItAnnotation) annotation);
	}
	
	private void removePostItAnnotationFromLocMap(PadPostItAnnotation postItAnnotation) {
		Point postItLoc = postItAnnotation.getPostItLoc();
		List<PadPostItAnnotation> annotationListInPoint = annotationMapByLoc.get(postItLoc);
		
 		// An unknown location is ignored; once a list becomes empty its key is removed, so the map
 		// never holds empty lists.
 		if (annotationListInPoint != null) {
			annotationListInPoint.remove(postItAnnotation);
			
			if (annotationListInPoint.size() == 0) {
				annotationMapByLoc.remove(postItLoc);
			}
		}
	}

	
	@Override
	protected void clearAnnotations(long authorId) { 		
		annotationMapByLoc.clear();
	}

	@Override
	protected void deletePageAnnotationsContents(Connection connection,
			boolean privateAnnot, long authorId) {
		PostItAnnotationRecord postitRecord = new PostItAnnotationRecord();
		
		AnywherePadAppUser user = AnywherePadAppUser.getInstance();
		postitRecord.setServerId(user.getServerId());
		postitRecord.setUserId(user.getUserId());
		
		// These columns are set by name, with the private flag stored as "1" or "0"; an authorId
		// of -1 deletes all authors' notes, while any other value adds AUTHOR_ID to the match.
		postitRecord.setField("DOCUMENT_ID", getDocumentId());
		postitRecord.setField("PAGE_NO", getDocumentPageNo() );
		postitRecord.setField("PRIVATE", privateAnnot ? "1":"0");
		if (authorId == -1) {
			postitRecord.deleteByFields(connection, "DOCUMENT_ID", "PAGE_NO", "PRIVATE");
		} else {
			postitRecord.setAuthorId(authorId);
			postitRecord.deleteByFields(connection, "DOCUMENT_ID", "PAGE_NO", "PRIVATE", "AUTHOR_ID");
		}
	}

	
	public Map<Point, List<PadPostItAnnotation>> getPostItAnnotationMap() {
		return annotationMapByLoc;
	}
	
	public PadPostItAnnotation getPostItAnnotation(String annotationId) {
		// Linear scan over all locations; returns the first note with that id, or null.
		for (Point key: annotationMapByLoc.keySet()) {
			List<PadPostItAnnotation> annotationListInPoint = annotationMapByLoc.get(key);

			for (PadPostItAnnotation postItAnnotation: annotationListInPoint) {
				if (postItAnnotation.getAnnotationId().equals(annotationId)) {
					return postItAnnotation;
				}
			}
		}

		return null;
	}
	
	public List<PadPostItAnnotation> getPostItAnnotationsByLoc(Point loc) {
		// Returns the live list stored for that point, so changes to it affect the map; returns
		// null when no note sits exactly there.
		List<PadPostItAnnotation> annotationListInPoint = annotationMapByLoc.get(loc);
		
		return annotationListInPoint;
	}
	
	@Override
	protected String getAnnotationTableName() {
		return "POST_IT";
	}
	
	/**
	 * The inherited removal hook does nothing; database removal goes through removePostItFromDB
	 * instead.
	 */
	protected void removeFromDB(PadAnnotation annotation) { }
	/**
	 * Bumps the change count and writes it before deleting the row, then commits, and always
	 * closes the connection; the in-memory map is left unchanged, and an SQLException is rethrown
	 * unchecked.
	 */
	public void removePostItFromDB(PadAnnotation annotation) {    
        PadPostItAnnotation postitAnnotation = (PadPostItAnnotation) annotation;
       
        try {
        	Connection conn = ConnectionManager.getConnection();
			try {
				postitAnnotation.incrementChangeCount();
				postitAnnotation.update(conn);
				postitAnnotation.delete(conn);
				conn.commit();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
    }
	
}
