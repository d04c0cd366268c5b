/*
 * Undoes attaching a post-it by deleting the note from the database in one transaction and then
 * telling other clients. When the note belongs to a highlight, that highlight loses its post-it
 * link and is saved with a raised change count. Otherwise the note itself gets the raised count
 * before it is deleted. Broadcast sends an empty post-it with the current date, and it is skipped
 * when the highlight page is private.
 */
package com.tortaro.owlpad.event.undo.annotation.postit;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.event.undo.UndoEvent;

import java.sql.Connection;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AddPostItToExistingHighlightUndoEvent extends UndoEvent {
	private static final Log logger = LogFactory.getLog(AddPostItToExistingHighlightUndoEvent.class);
	private PadPostItPageAnnotations postItPageAnnotations;
	private PadHighlightPageAnnotations highlightPageAnnotations;
	private PadPostItAnnotation postItAnnotation;
	
	public AddPostItToExistingHighlightUndoEvent(PadPostItPageAnnotations postItPageAnnotations, PadHighlightPageAnnotations highlightPageAnnotations, PadPostItAnnotation annotation, int pageNo) {
		super(pageNo);
		this.postItPageAnnotations = postItPageAnnotations;
		this.highlightPageAnnotations = highlightPageAnnotations;
		postItAnnotation = annotation;
	}

	@Override
	protected void undo() {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				// Both updates and the delete run on the same connection, so they are committed
				// together, and any failure rolls all of them back before it is rethrown.
				if (postItAnnotation.getHighlightAnnotationId() != null) {
					PadHighlightAnnotation highlightAnnotation = highlightPageAnnotations.getAnnotation(postItAnnotation.getHighlightAnnotationId());
					highlightAnnotation.setPostItId(null);
					highlightAnnotation.incrementChangeCount();
					highlightAnnotation.update(conn);
				} else {
					postItAnnotation.incrementChangeCount();
					postItAnnotation.update(conn);
				}
				postItPageAnnotations.deletePostItAnnotation(conn, postItAnnotation);
				conn.commit();
			} catch (Exception e) {
				conn.rollback();
				throw e;
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (Exception e) {
			logger.error("Undo of post-it addition failed", e);
			// undo declares no checked exceptions, so the logged failure is rethrown wrapped in a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void broadcast() {
		String networkHighlightId = postItAnnotation.getHighlightAnnotationId();
		// Example: a highlightAnnotationId of "h1" is sent as is; a null one sends the note's own
		// annotation id.
		if (networkHighlightId == null) {
			networkHighlightId = postItAnnotation.getAnnotationId();
		}
		OutgoingClientConnection.getClient().sendAddPostIt(networkHighlightId, pageNo, "", new Date(), false);
	}
	
	@Override
	public boolean isBroadcasting() {
		if (highlightPageAnnotations.isPrivate()) {
			return false;
		}
		return true;
	}

}
