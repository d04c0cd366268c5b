/*
 * Reverses deleting a highlight by adding the saved annotation back to its page. When
 * broadcasting, it announces the add to other clients.
 */
package com.tortaro.owlpad.event.undo.annotation.highlight;

import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.event.undo.UndoEvent;

public class RemoveHighlightUndoEvent extends UndoEvent {
	private PadHighlightPageAnnotations pageAnnotations;
	private PadHighlightAnnotation highlightAnnotation;

	public RemoveHighlightUndoEvent(PadHighlightPageAnnotations pageAnnotations,
			HighlightAnnotation annotation, int pageNo) {
		super(pageNo);
		this.pageAnnotations = pageAnnotations;
		// As with adding a highlight, the cast throws ClassCastException for any other
		// HighlightAnnotation type.
		this.highlightAnnotation = (PadHighlightAnnotation) annotation;
	}

	/**
	 * Reads the post-it id from the held annotation each time it is called; this event keeps no
	 * copy of its own.
	 */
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
}
