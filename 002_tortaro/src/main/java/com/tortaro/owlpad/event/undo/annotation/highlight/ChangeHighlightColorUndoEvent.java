/*
 * Undoes a highlight colour change by setting the stored earlier colour back and, unless the
 * highlight is private, resending its colour. The page number given to super comes from the
 * annotation itself.
 */
package com.tortaro.owlpad.event.undo.annotation.highlight;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.event.undo.UndoEvent;

import java.awt.Color;

public class ChangeHighlightColorUndoEvent extends UndoEvent{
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
	
	@Override
	public int getPageNo() {
		// Worked out on every call by mapping the annotation's document and page to the viewer's
		// page numbering, rather than returning the number passed to super.
		return SWTUtils.getViewer().getData().getViewerPageNo(annotation.getDocumentId(), annotation.getPageNo());
	}
	
	@Override
	protected boolean isBroadcasting() {
		if (annotation.isPrivate()) {
			return false;
		}
		return true;
	}

}
