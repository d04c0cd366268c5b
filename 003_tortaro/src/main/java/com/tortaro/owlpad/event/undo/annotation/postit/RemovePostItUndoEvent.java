/*
 * Undoes removing a post-it by putting it back, together with any highlight it was attached to.
 * undo re-adds the highlight to the page's in-memory annotations, writes the highlight or the
 * post-it with a raised change count, reinserts the post-it and commits. The restored flag links
 * the two methods: broadcast sends nothing unless the last undo committed. getPageNo and broadcast
 * both map the post-it's document page to a viewer page through the SWT viewer's data.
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

public class RemovePostItUndoEvent extends UndoEvent {
	
	private static final Log logger = LogFactory.getLog(RemovePostItUndoEvent.class);

	private PadPostItPageAnnotations postItPageAnnotations;
	private PadHighlightPageAnnotations highlightPageAnnotations;
	private PadPostItAnnotation postItAnnotation;
	private PadHighlightAnnotation highlightAnnotation;
	/**
	 * Set by undo to false on entry and to true only after the commit succeeds; read by broadcast.
	 */
	private boolean restored;
	
	/**
	 * Creates an undo event for a postit removal.
	 * @param postItPageAnnotations The PadPostItPageAnnotations for postit's page.
	 * @param highlightPageAnnotations The highlight annotations of the page.
	 * @param postItAnnotation The postit annotation that is being removed.
	 * @param highlightAnnotation The highlight that is associated with the postit, if such exists.
	 * @param pageNo The page number.
	 */
	public RemovePostItUndoEvent(PadPostItPageAnnotations postItPageAnnotations, PadHighlightPageAnnotations highlightPageAnnotations, PadPostItAnnotation postItAnnotation, PadHighlightAnnotation highlightAnnotation, int pageNo) {
		super(pageNo);
		this.postItPageAnnotations = postItPageAnnotations;
		this.highlightPageAnnotations = highlightPageAnnotations;
		this.postItAnnotation = postItAnnotation;
		this.highlightAnnotation = highlightAnnotation;
	}

	@Override
	protected void undo() {
		restored = false;
		try {
			if (highlightAnnotation != null) {
				// The in-memory page list gets the highlight back before any database call,
				// outside the transaction.
				highlightPageAnnotations.addAnnotation(highlightAnnotation);
			}
			Connection conn = ConnectionManager.getConnection();
			try {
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
		} catch(Exception e) {
			// Errors are logged and swallowed; restored stays false, which is how broadcast learns
			// of the failure.
			logger.error("Could not restore post-it", e);
		}
	}

	@Override
	protected void broadcast() {
		if (!restored) {
			return;
		}
		if (highlightAnnotation != null) {
			highlightAnnotation.setPostItId(postItAnnotation.getAnnotationId());
			// This raises the in-memory count once more on top of the increment undo wrote: a
			// count of 5 left by undo becomes 6 here before sendAdd.
			highlightAnnotation.setChangeCount(highlightAnnotation.getChangeCount() + 1);
			highlightAnnotation.sendAdd();
		} else {
			// With no highlight, a dummy highlight keyed by the post-it's own id is announced
			// first; that is the same id used as networkHighlightId below.
			PostItSynchRequestHandler.sendDummyHighlight(postItAnnotation.getAnnotationId(), postItAnnotation.getPostItLoc(), postItAnnotation.getAuthorId(), postItAnnotation.getAuthorName(), postItAnnotation.getPageNo(), postItAnnotation.getDocumentId());
		}
		String networkHighlightId = postItAnnotation.getHighlightAnnotationId();
		if (networkHighlightId == null) {
			networkHighlightId = postItAnnotation.getAnnotationId();
		}
		OutgoingClientConnection.getClient().sendAddPostIt(networkHighlightId, SWTUtils.getViewer().getData().getViewerPageNo(postItAnnotation.getDocumentId(), postItAnnotation.getPageNo()), postItAnnotation.getPostItMessage(), postItAnnotation.getCreateDate() ,postItAnnotation.isImportant());
	}

	/**
	 * Replaces the page number given to the constructor with the viewer page mapped from the
	 * post-it's document id and page, computed anew on each call.
	 */
	@Override
	public int getPageNo() {
		return SWTUtils.getViewer().getData().getViewerPageNo(postItAnnotation.getDocumentId(), postItAnnotation.getPageNo());
	}

}
