/*
 * Forwards post-it actions to the network client as sync messages, but only while the viewer data
 * reports shared mode; otherwise every send method returns without doing anything. The class is
 * static-only and keeps one shared ViewerData, so setData must be called before any send method,
 * since the shared-mode check reads that field. A post-it travels over the wire as a highlight
 * annotation: it is created through sendDummyHighlight and removed through the highlight-removal
 * message, while its text, navigation and start/stop events use dedicated client calls.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.postit;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.screen.viewer.ViewerData;

import java.awt.Point;
import java.util.Date;

public class PostItSynchRequestHandler {

	/**
	 * Shared by all callers; read on every send through isInSharedMode, so it must be set first.
	 */
	public static ViewerData data;

	public static void sendPostItNext(String annotationId, int pageNo) {
		if (!isInSharedMode()) {
			return;
		}
		getOwlPadClient().sendPostItNext(annotationId, pageNo);
	}

	public static void sendPostItPrevious(String annotationId, int pageNo) {
		if (!isInSharedMode()) {
			return;
		}
		getOwlPadClient().sendPostItPrevious(annotationId, pageNo);
	}

	public static void sendPostItStop(int pageNo) {
		if (!isInSharedMode()) {
			return;
		}
		getOwlPadClient().sendPostItStop(pageNo);
	}

	public static void sendPostItStart(String annotationId, int pageNo) {
		if (!isInSharedMode()) {
			return;
		}
		getOwlPadClient().sendPostItStart(annotationId, pageNo);
	}

	public static void sendPostItRealtime(String annotationId, int pageNo,
			String postItText, Date postItDate, Boolean priority) {
		if (!isInSharedMode()) {
			return;
		}
		getOwlPadClient().sendPostItRealtime(annotationId, pageNo, postItText,
				postItDate, priority);
	}

	public static void sendPostItAdd(String annotationId, int pageNo,
			String postItText, Date postItDate, Boolean priority) {
		if (!isInSharedMode()) {
			return;
		}
		getOwlPadClient().sendAddPostIt(annotationId, pageNo, postItText,
				postItDate, priority);
	}

	public static void sendDeletePostIt(String annotationId, int pageNo) {
		if (!isInSharedMode()) {
			return;
		}
		// they get deleted as highlights
		getOwlPadClient().sendRemoveHighlight(annotationId, pageNo);
	}

	/**
	 * Builds a highlight annotation with the post-it's id, so that sendDeletePostIt can later
	 * remove it by that same id.
	 */
	public static void sendDummyHighlight(String postItId, Point postItLoc,
			Long authorId, String author, int pageNo, String documentId) {
		if (!isInSharedMode()) {
			return;
		}
		PadHighlightAnnotation dummyAnnotation = new PadHighlightAnnotation(
				OwlPadUIConst.DEFAULT_COLOR);
		dummyAnnotation.setAnnotationId(postItId);
		// add as a dummy highlight
		dummyAnnotation.addHighlight(-postItLoc.x, -postItLoc.y, 0, 0);
		dummyAnnotation.setAuthorId(authorId);
		dummyAnnotation.setAuthorName(author);
		dummyAnnotation.setPrivate(false);
		dummyAnnotation.setPageNo(pageNo);
		dummyAnnotation.setDocumentId(documentId);
		// The annotation sends itself here, not through getOwlPadClient, so the shared-mode check
		// above is the only gate.
		dummyAnnotation.sendAdd();
	}

	private static OutgoingClientConnection getOwlPadClient() {

		return OutgoingClientConnection.getClient();
	}

	public static void setData(ViewerData data) {
		PostItSynchRequestHandler.data = data;
	}

	private static boolean isInSharedMode() {
		return data.isSharedMode();
	}

}
