/*
 * Reverses a highlight adjustment by reshaping the current annotation back to the saved earlier
 * version and then updating its post-it. When broadcasting, it sends the adjustment.
 */
package com.tortaro.owlpad.event.undo.annotation.highlight;

import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.event.undo.UndoEvent;

public class AdjustHighlightUndoEvent extends UndoEvent {
	/**
	 * A snapshot of the highlight before the change; newAnnotation is the live object that undo
	 * changes in place.
	 */
	private HighlightAnnotation oldAnnotation;
	private PadHighlightAnnotation newAnnotation;

	public AdjustHighlightUndoEvent(HighlightAnnotation oldAnnotation,
			PadHighlightAnnotation newAnnotation,
			PadHighlightPageAnnotations pageAnnotations, int pageNo) {
		super(pageNo);
		this.oldAnnotation = oldAnnotation;
		this.newAnnotation = newAnnotation;
	}

	@Override
	protected void undo() {
		newAnnotation.adjustHighlightsTo(oldAnnotation);
		newAnnotation.updateWithPostIt();
	}

	@Override
	protected void broadcast() {
		newAnnotation.sendAdjust();
	}
}
