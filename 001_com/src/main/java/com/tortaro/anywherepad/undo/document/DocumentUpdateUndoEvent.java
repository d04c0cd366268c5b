/*
 * Reverts a freehand change by deleting one or two records from the freehand table and resetting
 * the table state for the stored visibility, document id and path. When a secondary record exists
 * it is deleted too, and the state is set a second time with the toggled visibility. Afterward the
 * server connection highlights the title of a visible record on the viewer's current page.
 */
package com.tortaro.anywherepad.undo.document;

import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.annotation2.GestureState;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;

public class DocumentUpdateUndoEvent extends UndoEvent {

	private FreehandTable entry;
	private FreehandRecord repository;
	private FreehandRecord secondaryRepository;
	/**
	 * Visibility used for the primary record's state. Its toggle is used for the secondary record.
	 */
	private AnnotationVisibility document;
	private long documentId;
	private String path;

	public DocumentUpdateUndoEvent(DocumentViewerData context, FreehandTable entry, FreehandRecord repository,
			FreehandRecord secondaryRepository, int groupId, AnnotationVisibility document, long documentId,
			String path) {
		super(context, groupId);
		this.entry = entry;
		this.repository = repository;
		this.secondaryRepository = secondaryRepository;
		this.document = document;
		this.documentId = documentId;
		this.path = path;
	}

	@Override
	public void applyUndo() {
		entry.deleteItem(repository);
		entry.setState(document, documentId, path, GestureState.STATE_NONE);

		if (secondaryRepository != null) {
			entry.deleteItem(secondaryRepository);
			entry.setState(document.toggle(), documentId, path, GestureState.STATE_NONE);
		}

	}

	@Override
	protected void afterUndo() {
		ServerConnection serverConnection = getContext().getServerConnection();
		String targetPath = repository.getTitle();

		// When the primary record is hidden, shouldRunAfter has already made sure a visible
		// secondary exists, so the secondary's title is used.
		if (repository.getVisibility().isHidden() && secondaryRepository != null) {
			targetPath = secondaryRepository.getTitle();
		}

		serverConnection.highlightUser(targetPath, serverConnection.getViewer().getCurrentPage());
	}

	@Override
	protected boolean shouldRunAfter() {
		// The highlight runs when at least one of the records is visible.
		return !repository.getVisibility().isHidden()
				|| (secondaryRepository != null && !secondaryRepository.getVisibility().isHidden());
	}

}
