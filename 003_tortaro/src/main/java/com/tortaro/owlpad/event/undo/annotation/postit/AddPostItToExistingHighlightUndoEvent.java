/*
 * Undoes adding a post-it to a highlight that already existed: undo removes the post-it from the
 * database in one transaction, and broadcast informs the network client. Both methods read the
 * post-it's highlight id. When that id is null, the post-it hangs on a dummy highlight, and its
 * own annotation id takes the highlight's place.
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
	
	/**
	 * Creates a undo event for adding a postit to a existing highlight
	 * @param postItPageAnnotations The PadPostItPageAnnotations for postit's page.
	 * @param highlightPageAnnotations The highlight annotations of the page.
	 * @param postItAnnotation The postit annotation.
	 * @param pageNo The page number.
	 */
	public AddPostItToExistingHighlightUndoEvent(PadPostItPageAnnotations postItPageAnnotations, PadHighlightPageAnnotations highlightPageAnnotations, PadPostItAnnotation postItAnnotation, int pageNo) {
		super(pageNo);
		this.postItPageAnnotations = postItPageAnnotations;
		this.highlightPageAnnotations = highlightPageAnnotations;
		this.postItAnnotation = postItAnnotation;
	}

	@Override
	protected void undo()  {
		try {
			// If getting the connection fails, the inner block never runs and control goes
			// straight to the outer catch, so neither rollback nor closeConnection is attempted.
			Connection conn = ConnectionManager.getConnection();
			try {
				if (postItAnnotation.getHighlightAnnotationId() != null) {
					// postIt belongs to a real highlight
					PadHighlightAnnotation highlightAnnotation = highlightPageAnnotations.getAnnotation(postItAnnotation.getHighlightAnnotationId());
					// The highlight's post-it link is cleared and its change count raised before
					// update, so the detachment is written in the same transaction as the delete
					// below.
					highlightAnnotation.setPostItId(null);
					highlightAnnotation.incrementChangeCount();
					highlightAnnotation.update(conn);
				} else {
					// else the postIt belongs to a dummy highlight
					postItAnnotation.incrementChangeCount();
					postItAnnotation.update(conn);
				}
				postItPageAnnotations.deletePostItAnnotation(conn, postItAnnotation);
				conn.commit();
			} catch (Exception e) {
				// Any failure after the connection opens is rolled back and rethrown; the finally
				// block still releases the connection through ConnectionManager.
				conn.rollback();
				throw e;
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (Exception e) {
			logger.error("Undo of post-it addition failed", e);
			// Wrapped as unchecked because undo declares no checked exceptions.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void broadcast() {
		String networkHighlightId = postItAnnotation.getHighlightAnnotationId();
		if (networkHighlightId == null) {
			networkHighlightId = postItAnnotation.getAnnotationId();
		}
		OutgoingClientConnection.getClient().sendAddPostIt(networkHighlightId, pageNo, "", new Date() , false);
	}

}
