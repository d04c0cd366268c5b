/*
 * Undoes removing a highlight by adding the same annotation object back to its page and, unless it
 * is private, sending it to other clients as a new highlight. getPostItId exposes the id of the
 * post-it linked to that highlight.
 */
package com.tortaro.owlpad.event.undo.annotation.highlight;

import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.event.undo.UndoEvent;

public class RemoveHighlightUndoEvent extends UndoEvent {
	private PadHighlightPageAnnotations pageAnnotations;
	private PadHighlightAnnotation highlightAnnotation;
	
	public RemoveHighlightUndoEvent(PadHighlightPageAnnotations pageAnnotations, HighlightAnnotation highlightAnnotation, int pageNo) {
		super(pageNo);
		this.pageAnnotations = pageAnnotations;
		// The cast throws ClassCastException unless a PadHighlightAnnotation is passed.
		this.highlightAnnotation = (PadHighlightAnnotation) highlightAnnotation;
	}
	
	public String getPostItId() {
		return highlightAnnotation.getPostItId();
	}
	
	@Override
	public void undo() {
		pageAnnotations.addAnnotation(highlightAnnotation);
	}

	@Override
	protected void broadcast() {
		highlightAnnotation.sendAdd();
	}

	@Override
	protected boolean isBroadcasting() {
		if (highlightAnnotation.isPrivate()) {
			return false;
		}
		return true;
	}
}
