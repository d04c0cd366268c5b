/*
 * Restores a highlight's previous color and, when broadcasting, sends the color change.
 */
package com.tortaro.owlpad.event.undo.annotation.highlight;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.event.undo.UndoEvent;

import java.awt.Color;

public class ChangeHighlightColorUndoEvent extends UndoEvent {
	private PadHighlightAnnotation annotation;
	private Color oldColor;

	public ChangeHighlightColorUndoEvent(PadHighlightAnnotation annotation, Color oldColor) {
		super(annotation.getPageNo());
		this.annotation = annotation;
		this.oldColor = oldColor;
	}
	
	@Override
	public void undo() {
		annotation.setColor(oldColor);
	}
	
	@Override
	protected void broadcast() {
		annotation.sendColorChange();
	}
	
	/**
	 * Overrides the stored page number by turning the annotation's document id and page number
	 * into a viewer page number each time it is called. UndoTracker reads this before undoing, so
	 * its page event uses the viewer's numbering.
	 */
	@Override
	public int getPageNo() {
		return SWTUtils.getViewer().getData().getViewerPageNo(annotation.getDocumentId(), annotation.getPageNo());
	}
}
