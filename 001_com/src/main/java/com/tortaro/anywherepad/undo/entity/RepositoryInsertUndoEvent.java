/*
 * Reverts by updating the stored highlight annotation in the store. Unless the annotation is
 * deleted, it then asks the server connection to remove that highlight from the page annotation
 * that the context maps from the group id.
 */
package com.tortaro.anywherepad.undo.entity;

import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

public class RepositoryInsertUndoEvent extends UndoEvent {

    private HighlightStore repository;
    private HighlightAnnotation entity;

    public RepositoryInsertUndoEvent(DocumentViewerData context, HighlightStore repository, AbstractHighlight item,
            int groupId) {
        super(context, groupId);
        this.repository = repository;
        // The item must be a HighlightAnnotation, or construction fails with ClassCastException.
        this.entity = (HighlightAnnotation) item;
    }

    @Override
    public void applyUndo() {
        repository.update(entity);
    }

    @Override
    protected void afterUndo() {
        // The context turns groupId into the page annotation id that the removal targets.
        getContext().getServerConnection().removeHighlight(entity.getId(), getContext().getPageAnnotationId(groupId));
    }

    @Override
	public boolean shouldRunAfter() {
		return !entity.isDeleted();
	}

}
