package com.tortaro.owlpad.event.undo.annotation.postit;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.event.undo.UndoEvent;

import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Restores a postit's message and important flag to the values saved before an edit.
 */
public class EditPostItUndoEvent extends UndoEvent {
	
	private static final Log logger = LogFactory.getLog(EditPostItUndoEvent.class);

	private PadPostItAnnotation postItAnnotation;
	private PadHighlightAnnotation highlightAnnotation;
	private String oldPostItString;
	private Boolean important;
	
	/**
	 * Creates an undo event for editing a post it.
	 * @param postItAnnotation The postit annotation in question.
	 * @param highlightAnnotation The associated highlight, if such an annotation exists.
	 * @param oldPostItMessage The postit message before editing.
	 * @param important The important flag before editing.
	 * @param pageNo The page number.
	 */
	public EditPostItUndoEvent(PadPostItAnnotation postItAnnotation, PadHighlightAnnotation highlightAnnotation, String oldPostItMessage, Boolean important, int pageNo) {
		super(pageNo);
		this.postItAnnotation = postItAnnotation;
		this.highlightAnnotation = highlightAnnotation;
		this.oldPostItString = oldPostItMessage;
		this.important = important;
	}

	@Override
	protected void undo()  {
		String newPostItString = postItAnnotation.getPostItMessage();
		boolean newImportant = postItAnnotation.isImportant();
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				// A null highlight means the postit stands alone, and only then does the postit's
				// own change count go up.
				boolean isConnectedToHighlight = (highlightAnnotation != null);
				postItAnnotation.setPostItMessage(oldPostItString);
				postItAnnotation.setImportant(important);
				if (isConnectedToHighlight) {
					// When linked, the highlight's change count is bumped instead, and the
					// highlight is saved before the postit in the same transaction.
					highlightAnnotation.incrementChangeCount();
					highlightAnnotation.update(conn);
				} else {
					postItAnnotation.incrementChangeCount();
				}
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
		// Restoring is sent as an add of the old message, keeping the original create date so
		// peers keep the same postit.
		OutgoingClientConnection.getClient().sendAddPostIt(networkHighlightId, postItAnnotation.getPageNo(), oldPostItString , postItAnnotation.getCreateDate() , important);
	}
}
