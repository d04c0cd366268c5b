/*
 * Reverts a sticky note change. A note without a highlight id is saved again and written through
 * the post-it manager in one transaction. A note that has one instead triggers the undo manager's
 * next undo. If the revert did not fail and the note is not deleted, its highlight is removed from
 * the server view.
 */
package com.tortaro.anywherepad.undo.entity;

import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveUndoEvent extends UndoEvent {

	private static final Logger logger = LoggerFactory.getLogger(SaveUndoEvent.class);

	private PostItManager writer;
	private StickyNote note;
	/**
	 * Set by applyUndo and read by afterUndo within the same undo call, so a failed revert skips
	 * the server update.
	 */
	private boolean undoFailed;

	public SaveUndoEvent(DocumentViewerData dataContext, PostItManager writer, HighlightStore repository,
			StickyNote note, int groupId) {
		super(dataContext, groupId);
		this.writer = writer;
		this.note = note;
	}

	@Override
	protected void applyUndo() {
		undoFailed = false;
		try {
			if (StringUtils.isBlank(note.getHighlightId())) {
				// With auto-commit off, the note save and the annotation write commit or roll back
				// together, and the exception is rethrown to the outer handler.
				try (Connection conn = Database.getConnection(false)) {
					try {
						note.markModified();
						note.save(conn);
						writer.writeAnnotation(conn, note);
						conn.commit();
					} catch (Exception ex) {
						conn.rollback();
						throw ex;
					}
				}
			} else {
				// Recording is off here, and this pops and reverts whatever entry is now on top of
				// the stack, in any group.
				getUndoManager().undo();
			}
		} catch (Exception ex) {
			undoFailed = true;
			logger.error("Failed to undo", ex);
		}
	}

	@Override
	protected void afterUndo() {
		if (undoFailed) {
			return;
		}
		String s = note.getHighlightId();
		if (StringUtils.isBlank(s)) {
			// Falls back to the note id when the highlight id is blank.
			s = note.getId();
		}
		getContext().getServerConnection().removeHighlight(s, getContext().getPageAnnotationId(groupId));
	}

	@Override
	public boolean shouldRunAfter() {
		return !note.isDeleted();
	}
}
