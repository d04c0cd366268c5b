/*
 * Turns the user's highlighting on a pad page into highlight annotations tagged for the current
 * meeting, and logs each one with the viewer's undo tracker. The controller supplies the shared
 * viewer data (colour, mode, undo tracker) and the page's current annotation list. Call setPageNo
 * before creating annotations, because the page number is copied into each one and into each undo
 * event.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.event.undo.annotation.highlight.AddHighlightUndoEvent;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter.PageHighlighter;

import java.awt.Color;
import java.awt.Rectangle;

public class PadPageHighlighter extends PageHighlighter {

	/**
	 * Stays 0 until setPageNo is called.
	 */
	private int pageNo;
	private PadPageHighlightController layer;

	public PadPageHighlighter(PadPageHighlightController layer) {
		this.layer = layer;
	}

	@Override
	public Color getAnnotationColor() {
		return getData().getColor();
	}

	@Override
	protected HighlightAnnotation createNewAnnotation() {
		// Colour, privacy and author are read when the annotation is created, so later changes
		// affect only new annotations.
		PadHighlightAnnotation annotation = new PadHighlightAnnotation(getAnnotationColor());
		annotation.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
		annotation.setPageNo(pageNo);
		annotation.setPrivate(this.getData().getMode().isPrivate());
		annotation.setDocumentId(getPageAnnotations().getDocumentId());
		annotation.setAuthorName(OutgoingClientConnection.getClient().getAppUserName());
		return annotation;
	}

	private ViewerData getData() {
		return layer.getData();
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	@Override
	public
	void changeTempHighlightToAnnotation() {
		// Read before the superclass call, because that call converts the temporary highlight. If
		// there was none, no undo entry is added.
		HighlightAnnotation oldTempAnnotation = getTempAnnotation();
		super.changeTempHighlightToAnnotation();
		if (oldTempAnnotation != null) {
			getData().getUndoTracker().addHighlightEvent(new AddHighlightUndoEvent(layer.getCurrentHighlightPageAnnotations(), oldTempAnnotation, pageNo));
		}
	}

	@Override
	protected
	HighlightAnnotation addHighlight(Rectangle rect) {
		HighlightAnnotation highlightAnnotation = super.addHighlight(rect);

		getData().getUndoTracker().addHighlightEvent(new AddHighlightUndoEvent(layer.getCurrentHighlightPageAnnotations(), highlightAnnotation, pageNo));

		return highlightAnnotation;
	}
}
