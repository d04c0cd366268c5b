/*
 * Reverses adding a highlight by removing that annotation from its page's collection. When
 * broadcasting, it also tells other clients to remove it.
 */
package com.tortaro.owlpad.event.undo.annotation.highlight;

import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.event.undo.UndoEvent;

public class AddHighlightUndoEvent extends UndoEvent {
	private PadHighlightPageAnnotations pageAnnotations;
	private PadHighlightAnnotation annotation;

	public AddHighlightUndoEvent(PadHighlightPageAnnotations pageAnnotations,
			HighlightAnnotation annotation, int pageNo) {
		super(pageNo);
		this.pageAnnotations = pageAnnotations;
		// The cast expects a PadHighlightAnnotation; any other HighlightAnnotation throws
		// ClassCastException here.
		this.annotation = (PadHighlightAnnotation) annotation;
	}

	@Override
	public void undo() {
		pageAnnotations.removeAnnotation(annotation);
	}

	@Override
	protected void broadcast() {
		annotation.sendRemove();
	}
}
