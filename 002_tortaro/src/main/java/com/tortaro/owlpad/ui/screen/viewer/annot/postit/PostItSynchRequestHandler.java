/*
 * Static entry points that forward post-it actions to the network client. Each does nothing unless
 * the current glass pane's post-it dialog is not private. Start, stop and realtime sends also
 * require the viewer's user to be the speaker, while next, previous, add, delete and the dummy
 * highlight are sent by any user.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.postit;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.main.client.glass.OwlPadPostItGlassPane;

import java.awt.Point;
import java.util.Date;

public class PostItSynchRequestHandler {
	/**
	 * Set from PadPagePostItController's constructor through setData.
	 */
	public static ViewerData data;
	
	public static void sendPostItNext(String highlightId, int pageNo) {
		if (!isInSharedMode()) {
			return;
		}
		getOwlPadClient().sendPostItNext(highlightId, pageNo);
	}
	
	public static void sendPostItPrevious(String highlightId, int pageNo) {
		if (!isInSharedMode()) {
			return;
		}
		getOwlPadClient().sendPostItPrevious(highlightId, pageNo);
	}
	
	public static void sendPostItStop(int pageNo) {
		if (!isInSharedMode()) {
			return;
		}
		if(SWTUtils.getViewer().getData().isSpeaker()) {
			getOwlPadClient().sendPostItStop(pageNo);
		}
	}
	
	public static void sendPostItStart(String highlightId, int pageNo) {
		if (!isInSharedMode()) {
			return;
		}
		if(SWTUtils.getViewer().getData().isSpeaker()) {
			getOwlPadClient().sendPostItStart(highlightId, pageNo);
		}
	}
	
	public static void sendPostItRealtime(String highlightId, int pageNo, String postItText, Date postItDate, Boolean important) {
		if (!isInSharedMode()) {
			return;
		}
		if(SWTUtils.getViewer().getData().isSpeaker()) {
			getOwlPadClient().sendPostItRealtime(highlightId, pageNo, postItText, postItDate, important);
		}
	}
	
	public static void sendPostItAdd(String highlightId, int pageNo, String postItText, Date postItDate, Boolean important) {
		if (!isInSharedMode()) {
			return;
		}
		getOwlPadClient().sendAddPostIt(highlightId, pageNo, postItText, postItDate, important);
	}
	
	/**
	 * Deleting a post-it is sent as a highlight removal that carries the post-it's annotation id.
	 */
	public static void sendDeletePostIt(String annotationId, int pageNo) {
		if (!isInSharedMode()) {
			return;
		}
		
		getOwlPadClient().sendRemoveHighlight(annotationId, pageNo);
		
	}
	
	/**
	 * Sends a public highlight that has the post-it's id and a single zero-size rectangle at the
	 * negated post-it location: a post-it at (120, 40) becomes a highlight at (-120, -40).
	 */
	public static void sendDummyHighlight(String postItId, Point postItLoc, Long authorId, String author, int pageNo, String documentId) {
		if (!isInSharedMode()) {
			return;
		}
		
		PadHighlightAnnotation dummyAnnotation = new PadHighlightAnnotation(OwlPadUIConst.DEFAULT_COLOR);
		dummyAnnotation.setAnnotationId(postItId);
		dummyAnnotation.addHighlight(-postItLoc.x, -postItLoc.y, 0, 0); // dummy highlight carries the negated post-it location
		dummyAnnotation.setAuthorId(authorId);
		dummyAnnotation.setAuthorName(author);
		dummyAnnotation.setPrivate(false);
		dummyAnnotation.setPageNo(pageNo);
		dummyAnnotation.setDocumentId(documentId);
		dummyAnnotation.sendAdd();
	} 
	
	private static OutgoingClientConnection getOwlPadClient() {
		return OutgoingClientConnection.getClient();
	}

	public static void setData(ViewerData data) {
		PostItSynchRequestHandler.data = data;
	}
	
	/**
	 * Shared mode is read from the glass pane's dialog, not from ViewerData.
	 */
	private static boolean isInSharedMode() {
		return !OwlPadPostItGlassPane.getCurrInstance().getPostItDialog().isPrivate();
	}
}
