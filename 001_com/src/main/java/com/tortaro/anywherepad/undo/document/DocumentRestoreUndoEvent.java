/*
 * Reverts a freehand stroke by putting its saved record back into the freehand table and resetting
 * the table state, then redraws the stroke through the server connection unless the record is
 * hidden.
 */
package com.tortaro.anywherepad.undo.document;

import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.annotation2.GestureState;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.ui.freehand.sending.FreehandTool;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentRestoreUndoEvent extends UndoEvent {
	private static final Logger logger = LoggerFactory.getLogger(DocumentRestoreUndoEvent.class);

	private final FreehandTable entry;
	private final FreehandRecord repository;

	public DocumentRestoreUndoEvent(DocumentViewerData context, FreehandTable entry, FreehandRecord repository,
			int groupId) {
		super(context, groupId);
		this.entry = entry;
		this.repository = repository;
	}

	@Override
	public void applyUndo() {
		// Restores the stroke's path from the path data kept in the record before the record is
		// inserted again.
		repository.getStroke().setPathData(repository.getPathData());
		repository.markModified();
		entry.insert(repository);
		// Sets the state for the record's visibility, document and path with no gesture active,
		// then flushes the table.
		entry.updateState(repository.getVisibility(), repository.getDocumentId(), repository.getPath(),
				GestureState.STATE_NONE);
		entry.flush();

	}

	@Override
	protected void afterUndo() {
		// The stored path data is parsed again into points for the redraw, and the event's group
		// id goes along with them.
		List list = FreehandTool.parsePoints(repository.getPathData());
		getContext().getServerConnection().redrawFreehand(repository, list, groupId);
	}

	@Override
	protected boolean shouldRunAfter() {
		// A hidden stroke is restored in the table but not redrawn.
		return !repository.getVisibility().isHidden();
	}
}
