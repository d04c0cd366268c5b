package com.tortaro.owlpad.annotations.highlight.data.annotation;

import com.tortaro.anywherepad.db.record.HighlightAnnotationRecord;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.segmentation.SegmentedPage;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.awt.Point;
import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds a page's highlight annotations in insertion order, which decides which one wins at a
 * point.
 */
public abstract class HighlightPageAnnotations extends PadPageAnnotations {

	// A list of annotations on the current page
	private List<HighlightAnnotation> annotations;

	// The segmented page
	private SegmentedPage segmentedPage;
	
    private HighlightAnnotation tempAnnotation;
    
    /**
     * Creates a new page annotation data structure for the page
     * 
     * @param eventManager
     * @param documentId
     * @param documentPageNo
     * @param viewerPageNo
     * @param isPrivate
     */
    public HighlightPageAnnotations(
    		ViewerEventManager eventManager,
    		String documentId,
    		int documentPageNo,
    		int viewerPageNo, 
    		boolean isPrivate) {
    	
    	super(
    			eventManager,
    			HighlightAnnotationRecord.class,
    			documentId,
    			documentPageNo,
    			viewerPageNo,
    			isPrivate);
    	
    	// Created empty; annotations are only added through addToPageAnnotations, which also sets
    	// each one's back-reference.
    	annotations = new LinkedList<HighlightAnnotation>();
    }
    
	public HighlightAnnotation getTempAnnotation() {
		return tempAnnotation;
	}

	public void setTempAnnotation(HighlightAnnotation tempAnnotation) {
		this.tempAnnotation = tempAnnotation;
	}
    
    // accessor method for annotations on this page
	public List<HighlightAnnotation> getAnnotations() {
		return annotations;
	}

	// getter for page segmentation
	public SegmentedPage getSegmentedPage() {
		return segmentedPage;
	}

	// setter for page segmentation
	public void setSegmentedPage(SegmentedPage segmentedPage) {
		this.segmentedPage = segmentedPage;
	}

	protected void deletePageAnnotationsContents(Connection conn, boolean isPrivate) {
    }
    
	//
	// method - clearAnnotations
	//
	protected void clearAnnotations() {
		
		annotations.clear();
	}
    
    // helper method to add an annotation
	public void addToPageAnnotations(PadAnnotation annotation) {
		
		// Throws ClassCastException for any annotation that is not a HighlightAnnotation.
		HighlightAnnotation highlightAnnotation = (HighlightAnnotation) annotation;
		annotations.add(highlightAnnotation);
		// The back-reference is set here and not cleared on removal.
		highlightAnnotation.setPageAnnotations(this);
	}

	// helper method to return an annotation found at a given position
	public HighlightAnnotation getAnnotationContaining(Point position) {
		
		// return the last annotation in the list that contains the point
		// (i.e. the latest added one)
		HighlightAnnotation topmostAnnotation = null;
		// The whole list is scanned so that the last match, the one added most recently, wins; it
		// is null when nothing contains the point.
		for(HighlightAnnotation annotation : annotations) {
			if( annotation.contains(position) ) {
				topmostAnnotation = annotation;
			}
		}

		return topmostAnnotation;
	}
	
    // helper method to remove an annotation from data structure
	public void removeFromPageAnnotations(PadAnnotation annotation) {
		// Removal uses equals; an annotation not in the list is ignored.
		annotations.remove(annotation);
	}     
}
