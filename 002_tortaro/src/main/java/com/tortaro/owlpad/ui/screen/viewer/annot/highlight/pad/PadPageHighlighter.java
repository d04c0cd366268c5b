/*
 * Builds the local user's highlight annotations and records each new one for undo.
 * createNewAnnotation stamps a fresh annotation with the current highlight colour from the viewer
 * data, plus meeting, page, privacy, document and author details. After the base class adds a
 * rectangle or converts the temporary highlight, the overrides add an AddHighlightUndoEvent. That
 * event is tied to the current user's highlight page annotations and the stored page number.
 * setPageNo must be called for the page before annotations are created, because the field is
 * otherwise left at 0.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.event.undo.annotation.highlight.AddHighlightUndoEvent;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter.PageHighlighter;

import java.awt.Color;
import java.awt.Rectangle;

public class PadPageHighlighter extends PageHighlighter {

	private int pageNo;
	private PadPageHighlightController layer;
	
	public PadPageHighlighter(PadPageHighlightController layer) {
		this.layer = layer;
	}
	
	/* (non-Javadoc)
	 * @see com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter.PageHighlighter#getAnnotationColor()
	 */
	@Override
	public Color getAnnotationColor() {
		// Reads the colour each time it is called, so a colour change in the viewer applies to the
		// next annotation created.
		return getData().getHighlightColor();
	}

	/* (non-Javadoc)
	 * @see com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter.PageHighlighter#createNewAnnotation()
	 */
	@Override
	protected HighlightAnnotation createNewAnnotation() {
		// Meeting id and author name come from the outgoing client connection, and the document id
		// from this highlighter's page annotations.
		PadHighlightAnnotation anno = new PadHighlightAnnotation( getAnnotationColor() );
		anno.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
		anno.setPageNo(pageNo);
		
		// Privacy follows the annotation state at creation time; toggling it later does not change
		// annotations already made.
		anno.setPrivate(getData().getAnnotationState().isPrivate());
		anno.setDocumentId(getPageAnnotations().getDocumentId());
		
		anno.setAuthorName(OutgoingClientConnection.getClient().getAppUserName());
		
		return anno;
	}

	private ViewerData getData() {
		return layer.getData();
	}
	
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	
	/**
	 * Converts the temporary annotation to an annotation and adds
	 * the annotation as the current undoable event.
	 */
	@Override
	public void changeTempHighlightToAnnotation() {
		// Read before the superclass call so the undo event receives the annotation as it stood
		// beforehand. When there was no temporary highlight, no undo event is added.
		HighlightAnnotation oldTempAnnotation = getTempAnnotation();
		
		super.changeTempHighlightToAnnotation();
		
		if (oldTempAnnotation != null) {
			// The undo event targets the page annotations of the user returned by
			// AnywherePadAppUser, not the bucket selected by author id -1L.
			getData().getUndoTracker().addHighlightEvent(
					new AddHighlightUndoEvent(layer.getCurrentHighlightPageAnnotations( 
															AnywherePadAppUser.getInstance().getUserId()), 
										oldTempAnnotation, pageNo));
		}
	}
	
	/**
	 * Adds the temporary highlight to the current undoable event.
	 * @param rect
	 * @return the annotation that was added
	 */
	@Override
	protected HighlightAnnotation addHighlight(Rectangle rect) {
		// Every rectangle added this way gets its own undo event, so each one is undone
		// separately.
		HighlightAnnotation highlightAnnot = super.addHighlight(rect);
		getData().getUndoTracker().addHighlightEvent(
										new AddHighlightUndoEvent(layer.getCurrentHighlightPageAnnotations( 
														AnywherePadAppUser.getInstance().getUserId()), 
														highlightAnnot, pageNo));
		return highlightAnnot;
	}
}
