/*
 * Reverts a highlight change. It reattaches the annotation to the stored item as its parent, saves
 * it with its post-it and, if the markup presenter can handle it, selects it there. An annotation
 * that is not deleted is then saved and shown.
 */
package com.tortaro.anywherepad.undo.entity;

import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.ui.annotation.markup.MarkupPresenter;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

public class ReplaceUndoEvent extends UndoEvent {

	private AbstractHighlight item;
	private HighlightAnnotation entity;
	private MarkupPresenter selector;

	public ReplaceUndoEvent(DocumentViewerData context, AbstractHighlight item, HighlightAnnotation entity,
			MarkupPresenter selector, int groupId) {
		super(context, groupId);
		this.item = item;
		this.entity = entity;
		this.selector = selector;
	}

	@Override
	protected void applyUndo() {
		// Throws ClassCastException when the item is not a PrivacyItem.
		entity.setParent((PrivacyItem) item);
		entity.saveWithPostIt();
		if (selector.canHandle(entity)) {
			selector.setSelectedNote(entity);
		}
	}

	@Override
	protected void afterUndo() {
		entity.saveAndShow();
	}

	@Override
	public boolean shouldRunAfter() {
		return !entity.isDeleted();
	}
}
