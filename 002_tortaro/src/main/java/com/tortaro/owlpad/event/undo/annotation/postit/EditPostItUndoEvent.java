/*
 * Undoes an edit of a post-it's text and importance flag by writing the saved earlier values back
 * to the note and to the database. If saving fails, the note is set back to the values it held
 * before undo, and the error is logged and rethrown. When the note hangs on a highlight, that
 * highlight is also saved with a raised change count; otherwise only the note's count is raised.
 * Broadcast resends the note with the old text and flag unless it is private.
 */
package com.tortaro.owlpad.event.undo.annotation.postit;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.event.undo.UndoEvent;

import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EditPostItUndoEvent extends UndoEvent {
	private static final Log logger = LogFactory.getLog(EditPostItUndoEvent.class);
	private PadPostItAnnotation postItAnnotation;
	private PadHighlightAnnotation highlightAnnotation;
	private String oldPostItString;
	private Boolean important;
	
	public EditPostItUndoEvent(PadPostItAnnotation annotation, PadHighlightAnnotation highlightAnnotation, String oldPostItString, Boolean important, int pageNo) {
		super(pageNo);
		this.postItAnnotation = annotation;
		this.highlightAnnotation = highlightAnnotation;
		this.oldPostItString = oldPostItString;
		this.important = important;
	}
	
	@Override
	protected void undo() {
		// Read before anything changes so the catch block can put them back.
		String newPostItString = postItAnnotation.getPostItMessage();
		boolean newImportant = postItAnnotation.isImportant();
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				// Example: when highlightAnnotation is null, only the note's count is raised and
				// only the note is saved below.
				boolean isConnectedToHighlight = highlightAnnotation != null;
				postItAnnotation.setPostItMessage(oldPostItString);
				postItAnnotation.setImportant(important);
				if (isConnectedToHighlight == true) {
					highlightAnnotation.incrementChangeCount();
					highlightAnnotation.update(conn);
				} else {
					postItAnnotation.incrementChangeCount();
				}
				// The note is saved in both cases, and the commit makes the highlight and note
				// updates land together.
				postItAnnotation.update(conn);
				conn.commit();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (Exception e) {
			// The note keeps the text the database still holds.
			postItAnnotation.setPostItMessage(newPostItString);
			postItAnnotation.setImportant(newImportant);
			logger.error("Could not restore the previous post-it text", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void broadcast() {
		String networkHighlightId = postItAnnotation.getHighlightAnnotationId();
		if (networkHighlightId == null) {
			networkHighlightId = postItAnnotation.getAnnotationId();
		}
		// Sends the restored text and flag from the fields, keeping the note's original create
		// date.
		OutgoingClientConnection.getClient().sendAddPostIt(networkHighlightId, postItAnnotation.getPageNo(), oldPostItString,
				postItAnnotation.getCreateDate(),
				important);
	}
	
	@Override
	protected boolean isBroadcasting() {
		if (postItAnnotation.isPrivate()) {
			return false;
		}
		return true;
	}

}
