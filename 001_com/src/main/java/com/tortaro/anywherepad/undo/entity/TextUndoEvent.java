/*
 * Reverts a highlight's color style by setting the stored style back on the annotation. If the
 * annotation is not deleted, its color is then refreshed.
 */
package com.tortaro.anywherepad.undo.entity;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

public class TextUndoEvent extends UndoEvent {

	private HighlightAnnotation entity;
	private ColorStyle command;

	public TextUndoEvent(DocumentViewerData context, HighlightAnnotation entity, ColorStyle command) {
		// The annotation's own group id goes to the base class, but getGroupId below overrides it
		// for stack matching.
		super(context, entity.getGroupId());
		this.entity = entity;
		this.command = command;
	}

	@Override
	public void applyUndo() {
		entity.setOwner(command);
	}

	@Override
	protected void afterUndo() {
		entity.updateAnnotationColor();
	}

	@Override
	public int getGroupId() {
		// Maps the annotation's document and group to a page index through the context, and
		// undoGroup compares against that index.
		return getContext().getPageIndex(entity.getDocumentId(), entity.getGroupId());
	}

	@Override
	protected boolean shouldRunAfter() {
		return !entity.isDeleted();
	}

}
