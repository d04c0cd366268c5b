/*
 * Reverts by marking the stored highlight annotation modified and inserting it back into the
 * store, then publishing it unless it is deleted.
 */
package com.tortaro.anywherepad.undo.entity;

import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

public class TextUpdateUndoEvent extends UndoEvent {

    private HighlightStore repository;
    private HighlightAnnotation entity;

    public TextUpdateUndoEvent(DocumentViewerData context, HighlightStore repository, AbstractHighlight item,
            int groupId) {
        super(context, groupId);
        this.repository = repository;
        // The item must be a HighlightAnnotation, or construction fails with ClassCastException.
        this.entity = (HighlightAnnotation) item;
    }

    public String getText() {
        // Returns the annotation's findLastRectangle result.
        return entity.findLastRectangle();
    }

    @Override
    public void applyUndo() {
        entity.markModified();
        repository.insert(entity);
    }

    @Override
    protected void afterUndo() {
        entity.publish();
    }

    @Override
	protected boolean shouldRunAfter() {
		return !entity.isDeleted();
	}

}
