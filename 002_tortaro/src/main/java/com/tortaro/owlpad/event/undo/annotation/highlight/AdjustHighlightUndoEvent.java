/*
 * Undoes a resize of a highlight by adjusting the live annotation back to a saved earlier shape,
 * refreshing its post-it, and resending the adjustment unless the highlight is private.
 */
package com.tortaro.owlpad.event.undo.annotation.highlight;

import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.event.undo.UndoEvent;

public class AdjustHighlightUndoEvent extends UndoEvent {
	/**
	 * Earlier state that is only read; newAnnotation is the object undo changes.
	 */
	private HighlightAnnotation oldAnnotation;
	private PadHighlightAnnotation newAnnotation;
	
	public AdjustHighlightUndoEvent(HighlightAnnotation oldAnnotation, PadHighlightAnnotation newAnnotation, PadHighlightPageAnnotations pageAnnotations, int pageNo) {
		super(pageNo);
		this.oldAnnotation = oldAnnotation;
		this.newAnnotation = newAnnotation;
	}
	
	@Override
	protected void undo() {
		newAnnotation.adjustHighlightsTo(oldAnnotation);
		// Runs after adjustHighlightsTo so the post-it update sees the restored highlight.
		newAnnotation.updateWithPostIt();
	}
	
	@Override
	protected void broadcast() {
		newAnnotation.sendAdjust();
	}

	@Override
	public boolean isBroadcasting() {
		if (newAnnotation.isPrivate()) {
			return false;
		}
		return true;
	}
	
}
