/*
 * Undoes deleting a post-it by putting the note, and its highlight when it had one, back into the
 * page data and the database. restored records whether the database work was committed. broadcast
 * sends nothing while restored is false, so it only has an effect after a successful undo on the
 * same instance. A broadcast first resends the highlight, or a placeholder highlight built from
 * the note when there is none, and then resends the note with its text, date and importance.
 * Private notes are not broadcast.
 */
package com.tortaro.owlpad.event.undo.annotation.postit;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.event.undo.UndoEvent;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItSynchRequestHandler;

import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RemovePostItUndoEvent extends UndoEvent{
	private static final Log logger = LogFactory.getLog(RemovePostItUndoEvent.class);
	private PadPostItPageAnnotations postItPageAnnotations;
	private PadHighlightPageAnnotations highlightPageAnnotations;
	private PadPostItAnnotation postItAnnotation;
	private PadHighlightAnnotation highlightAnnotation;
	/**
	 * Cleared at the start of each undo and set only after the commit succeeds.
	 */
	private boolean restored;
	
	public RemovePostItUndoEvent(PadPostItPageAnnotations postItPageAnnotations, PadHighlightPageAnnotations highlightPageAnnotations, PadPostItAnnotation postItAnnotation, PadHighlightAnnotation highlightAnnotation, int pageNo) {
		super(pageNo);
		this.postItPageAnnotations = postItPageAnnotations;
		this.highlightPageAnnotations = highlightPageAnnotations;
		this.postItAnnotation = postItAnnotation;
		this.highlightAnnotation = highlightAnnotation;
	}
	
	@Override
	protected void undo() {
		// Cleared first so that a failed repeat of undo cannot leave an earlier true value behind.
		restored = false;
		try {
			// The highlight goes back first: addAnnotation stores it on a connection of its own, which
			// cannot be taken while this one is held.
			if (highlightAnnotation != null) {
				highlightPageAnnotations.addAnnotation(highlightAnnotation);
			}
			Connection conn = ConnectionManager.getConnection();
			try {
				// Example: with a highlight, the highlight gets the raised change count and is
				// saved; without one, the note itself is saved. The insert follows in both cases
				// on the same connection.
				if (highlightAnnotation != null) {
					highlightAnnotation.incrementChangeCount();
					highlightAnnotation.update(conn);
				} else {
					postItAnnotation.incrementChangeCount();
					postItAnnotation.update(conn);
				}
				postItPageAnnotations.insertPostItAnnotation(conn, postItAnnotation);
				conn.commit();
				restored = true;
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (Exception e) {
			logger.error("Could not restore post-it", e);
		}
	}

	@Override
	protected void broadcast() {
		if (!restored) {
			return;
		}
		if (highlightAnnotation != null) {
			// The highlight is linked to the note again and its change count raised before
			// sendAdd, so the copy that is sent carries both.
			highlightAnnotation.setPostItId(postItAnnotation.getAnnotationId());
			highlightAnnotation.setChangeCount(highlightAnnotation.getChangeCount() + 1);
			highlightAnnotation.sendAdd();
		} else {
			PostItSynchRequestHandler.sendDummyHighlight(postItAnnotation.getAnnotationId(), postItAnnotation.getPostItLoc(), postItAnnotation.getAuthorId(), postItAnnotation.getAuthorName(),
					postItAnnotation.getPageNo(), postItAnnotation.getDocumentId());
		}
		
		String networkHighlightId = postItAnnotation.getHighlightAnnotationId();
		if (networkHighlightId == null) {
			networkHighlightId = postItAnnotation.getAnnotationId();
		}
		// The page sent is mapped through getViewerPageNo from the note's document and page, not
		// taken from the stored pageNo.
		OutgoingClientConnection.getClient().sendAddPostIt(networkHighlightId, 
				SWTUtils.getViewer().getData().getViewerPageNo(postItAnnotation.getDocumentId(), postItAnnotation.getPageNo()),
				postItAnnotation.getPostItMessage(),
				postItAnnotation.getCreateDate(),
				postItAnnotation.isImportant());
	}
	
	@Override
	public int getPageNo() {
		// Mapped on every call from the note's document and page, in the same way as in broadcast.
		return SWTUtils.getViewer().getData().getViewerPageNo(postItAnnotation.getDocumentId(), postItAnnotation.getPageNo());
	}
	
	@Override
	protected boolean isBroadcasting() {
		if (postItAnnotation.isPrivate()) {
			return false;
		}
		return true;
	}
}
