/*
 * Holds the highlight annotations of one document page in insertion order, along with the page's
 * text segmentation and one extra annotation that callers can park outside the list. Adding an
 * annotation links it back to this container. Point lookup returns the latest match, and page-wide
 * deletion removes database rows for the current user's server and user, filtered by author when
 * one is given.
 */
package com.tortaro.owlpad.annotations.highlight.data.annotation;

import com.tortaro.anywherepad.db.record.HighlightAnnotationRecord;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.segmentation.SegmentedPage;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.awt.Point;
import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;

public abstract class HighlightPageAnnotations extends PadPageAnnotations {
	private List<HighlightAnnotation> annotations;
	private SegmentedPage segmentedPage;
	/**
	 * Not part of the annotation list, so lookups, clearing and removal never touch it.
	 */
	private HighlightAnnotation tempAnnotation;

	public HighlightPageAnnotations(ViewerEventManager eventManager, String documentId, int documentPageNo, int viewerPageNo, boolean isPrivate) {
		super(eventManager, HighlightAnnotationRecord.class, documentId, documentPageNo, viewerPageNo, isPrivate);
		
		annotations = new LinkedList<HighlightAnnotation>();
	}

	public HighlightAnnotation getTempAnnotation() {
	    return tempAnnotation;
	}
	
	public void setTempAnnotation(HighlightAnnotation tempAnnotation) {
	    this.tempAnnotation = tempAnnotation;
	}

	public List<HighlightAnnotation> getAnnotations() {
		return annotations;
	}

	public SegmentedPage getSegmentedPage() {
		return segmentedPage;
	}

	public void setSegmentedPage(SegmentedPage segmentedPage) {
		this.segmentedPage = segmentedPage;
	}

	/**
	 * Any annotation that is not a HighlightAnnotation fails the cast with ClassCastException
	 * before the list changes; the back-link lets the highlight reach its container.
	 */
	public void addToPageAnnotations(PadAnnotation annotation) {
		HighlightAnnotation highlight = (HighlightAnnotation) annotation;

		annotations.add(highlight);
		highlight.setPageAnnotations(this);
	}

	/**
	 * Returns null when no annotation contains the point.
	 */
	public HighlightAnnotation getAnnotationContaining(Point point) {
		HighlightAnnotation retVal = null;

		/// Since new annotations are placed near the end of the collection,
		/// then if there are multiple highlights that contain the same point,
		/// the most recent one will be returned.
		for (HighlightAnnotation annot: annotations) {
			if (annot.contains(point)) {
				retVal = annot;
			}
		}

		return retVal;
	}

	/**
	 * Leaves the removed highlight's back-link to this container in place.
	 */
	public void removeFromPageAnnotations(PadAnnotation annotation) {
		annotations.remove(annotation);
	}

	@Override
	protected void deletePageAnnotationsContents(Connection connection,boolean privateAnnot, long authorId) {
		HighlightAnnotationRecord highlightRecord = new HighlightAnnotationRecord();
		highlightRecord.setServerId(AnywherePadAppUser.getInstance().getServerId());
		highlightRecord.setUserId(AnywherePadAppUser.getInstance().getUserId());
		highlightRecord.setPageNo(getDocumentPageNo());
		highlightRecord.setPrivate(privateAnnot);
		highlightRecord.setDocumentId(getDocumentId());
		if (authorId == -1) {
			highlightRecord.deleteByFields(connection, "DOCUMENT_ID", "PAGE_NO", "PRIVATE");
		} else {
			highlightRecord.setAuthorId(authorId);
			highlightRecord.deleteByFields(connection, "DOCUMENT_ID", "PAGE_NO", "PRIVATE", "AUTHOR_ID");
		}		
	}

	@Override
	protected void clearAnnotations(long authorId) {
		// Clears every in-memory highlight whatever authorId is; the temporary annotation and
		// segmented page are kept.
		annotations.clear();
	}
}
