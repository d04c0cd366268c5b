/*
 * Reverts a sticky note change in one database transaction. When the note is linked to a
 * highlight, that highlight loses its post-it link and is saved; otherwise the note itself is
 * saved again. Either way the note is then written through the post-it manager and the work is
 * committed, or rolled back on any error. Unless the revert failed, the post-it is shown through
 * the server connection when the note is not private.
 */
package com.tortaro.anywherepad.undo.entity;

import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;
import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionUndoEvent extends UndoEvent {

	private static final Logger logger = LoggerFactory.getLogger(TransactionUndoEvent.class);

	private PostItManager writer;
	private HighlightStore repository;
	private StickyNote note;
	/**
	 * Set by applyUndo and read by afterUndo within the same undo call, so a failed revert skips
	 * showing the post-it.
	 */
	private boolean undoFailed;

	public TransactionUndoEvent(DocumentViewerData dataContext, PostItManager writer, HighlightStore repository,
			StickyNote note, int groupId) {
		super(dataContext, groupId);
		this.writer = writer;
		this.repository = repository;
		this.note = note;
	}

	@Override
	protected void applyUndo() {
		undoFailed = false;
		try (Connection conn = Database.getConnection(false)) {
			try {
				HighlightAnnotation entity;
				if (StringUtils.isNotBlank(note.getHighlightId())) {
					// A null lookup result ends in a NullPointerException, which the inner catch
					// rolls back and the outer catch records as a failure.
					entity = (HighlightAnnotation) repository.findById(note.getHighlightId());
					// The cast picks the String overload of setPostItId.
					entity.setPostItId((String) null);
					entity.markModified();
					entity.save(conn);
				} else {
					note.markModified();
					note.save(conn);
				}

				writer.writeAnnotation(conn, note);
				// Commits only after both writes succeed.
				conn.commit();
			} catch (Exception ex) {
				conn.rollback();
				throw ex;
			}
		} catch (Exception ex) {
			undoFailed = true;
			logger.error("Faile to undo", ex);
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
		// The post-it data is built with an empty string and the current time.
		PostItData postItData = new PostItData("", LocalDateTime.now(), false);
		getContext().getServerConnection().showPostIt(s, groupId, postItData);
	}

	@Override
	public boolean shouldRunAfter() {
		// A private note is not shown on the server.
		return !note.getVisibility().isPrivate();
	}
}
