/*
 * Undoes adding a highlight by removing it from its page's annotations and, unless it is private,
 * sending a removal by annotation id. The page number passes through convertPageNoForSending on
 * the way out, while the stored pageNo stays as given.
 */
package com.tortaro.owlpad.event.undo.annotation.highlight;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.event.undo.UndoEvent;

public class AddHighlightUndoEvent extends UndoEvent {
	private PadHighlightPageAnnotations pageAnnotations;
	private PadHighlightAnnotation annotation;
	
	public AddHighlightUndoEvent(PadHighlightPageAnnotations pageAnnotations, HighlightAnnotation annotation, int pageNo) {
		super(pageNo);
		this.pageAnnotations = pageAnnotations;
		// The cast throws ClassCastException unless the caller passes a PadHighlightAnnotation.
		this.annotation = (PadHighlightAnnotation) annotation;
	}

	@Override
	public void undo() {
		pageAnnotations.removeAnnotation(annotation);
	}

	@Override
	protected void broadcast() {
		OutgoingClientConnection.getClient().sendRemoveHighlight(annotation.getAnnotationId(), SWTUtils.getViewer().getData().convertPageNoForSending(pageNo));
		
	}
	
	@Override
	public boolean isBroadcasting() {
		if (annotation.isPrivate()) {
			return false;
		}
		return true;
	}

}
