/*
 * Undoes creating a post-it together with a new highlight. A note without a highlight id gets a
 * raised change count and is then deleted on one connection, which is committed and closed. A note
 * linked to a highlight triggers the tracker's doUndo instead. Any exception is caught and logged
 * at debug level, so undo returns normally. Broadcast sends a highlight removal unless the note is
 * private.
 */
package com.tortaro.owlpad.event.undo.annotation.postit;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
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
	
	public AddPostItToNewHighlightUndoEvent(PadPostItPageAnnotations postItPageAnnotations, PadHighlightPageAnnotations highlightPageAnnotations, PadPostItAnnotation annotation, int pageNo) {
		super(pageNo);
		this.postItPageAnnotations = postItPageAnnotations;
		this.highlightPageAnnotations = highlightPageAnnotations;
		postItAnnotation = annotation;
	}
	
	@Override
	protected void undo() {
		try {
			if (postItAnnotation.getHighlightAnnotationId() == null) {
				Connection conn = ConnectionManager.getConnection();
				try {
					postItAnnotation.incrementChangeCount();
					postItAnnotation.update(conn);
					// The update runs before the delete on the same connection, so the raised
					// count and the deletion are committed together.
					postItPageAnnotations.deletePostItAnnotation(conn, postItAnnotation);
					conn.commit();
				} finally {
					ConnectionManager.closeConnection();
				}
			} else {
				// No database work happens on this branch.
				getTracker().doUndo();
			}
		} catch (Exception e) {
			logger.debug(e);
		}
	}

	@Override
	protected void broadcast() {
		String networkHighlightId = postItAnnotation.getHighlightAnnotationId();
		// A note without a highlight is identified by its own annotation id.
		if (networkHighlightId == null) {
			networkHighlightId = postItAnnotation.getAnnotationId();
		}
		OutgoingClientConnection.getClient().sendRemoveHighlight(networkHighlightId, SWTUtils.getViewer().getData().convertPageNoForSending(pageNo));
	}
	
	@Override
	public boolean isBroadcasting() {
		if (postItAnnotation.isPrivate()) {
			return false;
		}
		return true;
	}
	
}
