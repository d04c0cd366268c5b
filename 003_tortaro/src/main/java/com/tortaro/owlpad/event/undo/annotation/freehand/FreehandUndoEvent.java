/*
 * Undoes a freehand stroke by removing the last annotation on its page rather than the stored one.
 * For shared trackers it also sends an undo with the page number and the stroke's document id.
 */
package com.tortaro.owlpad.event.undo.annotation.freehand;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.event.undo.UndoEvent;

public class FreehandUndoEvent extends UndoEvent {
	private PadFreehandPageAnnotations freehandPageAnnotations;
	private PadFreehandAnnotation annotation;

	public FreehandUndoEvent(PadFreehandPageAnnotations freehandPageAnnotations,
			PadFreehandAnnotation annotation, int pageNo) {
		super(pageNo);
		this.freehandPageAnnotations = freehandPageAnnotations;
		this.annotation = annotation;
	}

	@Override
	public void undo() {
		// The stored annotation is used only for its document id in broadcast. Removal always
		// targets the page's newest stroke, then resets the last state to 0 and clears the
		// buffers.
		freehandPageAnnotations.removeLastAnnotation();
		freehandPageAnnotations.setLastState(0);
		freehandPageAnnotations.clearBuffers();
	}

	@Override
	protected void broadcast() {
		OutgoingClientConnection.getClient().sendUndo(getPageNo(),
				annotation.getDocumentId());
	}
}
