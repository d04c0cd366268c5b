/*
 * Undoes adding a post-it that came with a new highlight. When the post-it has no highlight id it
 * sits on a dummy highlight, so undo raises its change count, updates it and deletes it in one
 * committed transaction. Otherwise undo leaves the database alone and calls the tracker's doUndo.
 * broadcast then asks the network client to remove the highlight, using the post-it's own id when
 * it has no highlight id.
 */
package com.tortaro.owlpad.event.undo.annotation.postit;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.event.undo.UndoEvent;

import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AddPostItToNewHighlightUndoEvent extends UndoEvent {
		
	private static final Log logger = LogFactory.getLog(AddPostItToNewHighlightUndoEvent.class);

	private PadPostItPageAnnotations postItPageAnnotations;
	private PadHighlightPageAnnotations highlightPageAnnotations;
	private PadPostItAnnotation postItAnnotation;
	
	/**
	 * Creates a undo event for adding a postit to a new highlight.
	 * @param postItPageAnnotations The PadPostItPageAnnotations for postit's page.
	 * @param highlightPageAnnotations The highlight annotations of the page.
	 * @param postItAnnotation The postit annotation.
	 * @param pageNo The page no.
	 */
	public AddPostItToNewHighlightUndoEvent(PadPostItPageAnnotations postItPageAnnotations, PadHighlightPageAnnotations highlightPageAnnotations, PadPostItAnnotation postItAnnotation, int pageNo) {
		super(pageNo);
		this.postItPageAnnotations = postItPageAnnotations;
		this.highlightPageAnnotations = highlightPageAnnotations;
		this.postItAnnotation = postItAnnotation;
	}

	@Override
	protected void undo() {
		try {
			if (postItAnnotation.getHighlightAnnotationId() == null) {
				Connection conn = ConnectionManager.getConnection();
				try {
					postItAnnotation.incrementChangeCount();
					postItAnnotation.update(conn);
					postItPageAnnotations.deletePostItAnnotation(conn, postItAnnotation);
					conn.commit();
				} finally {
					ConnectionManager.closeConnection();
				}
			} else {
				getTracker().doUndo();
			}
		} catch (Exception e) {
			// Failures in either branch are logged at debug level only and not rethrown, so no
			// exception reaches the caller of undo.
			logger.debug(e);
		}
	}

	@Override
	protected void broadcast() {
		String networkHighlightId = postItAnnotation.getHighlightAnnotationId();
		if (networkHighlightId == null) {
			networkHighlightId = postItAnnotation.getAnnotationId();
		}
		OutgoingClientConnection.getClient().sendRemoveHighlight(networkHighlightId, pageNo);
	}

}
