/*
 * Reverses a freehand stroke by removing it from its page layer and, when a second layer is given,
 * removing its copy from that layer too. Each layer touched is set back to STATE_NONE and has its
 * buffers cleared after the removal. broadcast sends a removal by annotation id when shared
 * annotations are on, and a page-level undo by document id otherwise. isBroadcasting keeps the
 * undo local only when every layer involved is private.
 */
package com.tortaro.owlpad.event.undo.annotation.freehand;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.event.undo.UndoEvent;

public class FreehandUndoEvent extends UndoEvent {
	private PadFreehandPageAnnotations freehandPageAnnotations;
	/**
	 * Second layer holding a copy of the stroke; when null, alternateAnnotation is ignored by
	 * undo.
	 */
	private PadFreehandPageAnnotations freehandPageAlternateAnnotations;
	private PadFreehandAnnotation annotation;
	private PadFreehandAnnotation alternateAnnotation;
	
	public FreehandUndoEvent(PadFreehandPageAnnotations freehandPageAnnotations, PadFreehandAnnotation annotation, PadFreehandPageAnnotations freehandPageOtherLayerAnnotations,
			PadFreehandAnnotation alternateAnnotation, int pageNo) {
		super(pageNo);
		this.freehandPageAnnotations = freehandPageAnnotations;
		this.annotation = annotation;
		this.freehandPageAlternateAnnotations = freehandPageOtherLayerAnnotations;
		this.alternateAnnotation = alternateAnnotation;
	}

	@Override
	public void undo() {
		freehandPageAnnotations.removeAnnotation(annotation);
		freehandPageAnnotations.setLastState(FreehandAnnotation.STATE_NONE);
		freehandPageAnnotations.clearBuffers();
		if (freehandPageAlternateAnnotations != null) {
			freehandPageAlternateAnnotations.removeAnnotation(alternateAnnotation);
			freehandPageAlternateAnnotations.setLastState(FreehandAnnotation.STATE_NONE);
			freehandPageAlternateAnnotations.clearBuffers();
		}
	}

	@Override
	protected void broadcast() {
		OutgoingClientConnection client = OutgoingClientConnection.getClient();
		if (SWTUtils.getViewer().getData().isSharedAnnotationEnabled()) {
			String annotationId = annotation.getAnnotationId();
			// Example: a private stroke with an alternate copy sends the alternate's id; a public
			// stroke, or one without a copy, sends its own.
			if (annotation.isPrivate() && alternateAnnotation != null) {
				System.out.println("broad cast alternate");
				annotationId = alternateAnnotation.getAnnotationId();
			}
			System.out.println("send " + annotationId);
			client.sendRemoveFreehandAnnotation(annotationId, client.getMeetingInfo().getMeetingId());
		} else {
			String documentId = annotation.getDocumentId();
			if (annotation.isPrivate() && alternateAnnotation != null) {
				documentId = alternateAnnotation.getDocumentId();
			}
			client.sendUndo(getPageNo(), documentId);
		}
	}
	
	@Override
	protected boolean isBroadcasting() {
		// Example: private main layer with a null alternate gives false; private main layer with a
		// public alternate gives true.
		if (freehandPageAnnotations.isPrivate() && (freehandPageAlternateAnnotations == null || freehandPageAlternateAnnotations.isPrivate())) {
			return false;
		}
		return true;
	}

}
