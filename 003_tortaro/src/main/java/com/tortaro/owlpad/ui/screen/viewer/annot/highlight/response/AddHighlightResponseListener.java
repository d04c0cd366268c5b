/*
 * Applies a highlight received from the network to the shared annotations of the viewer page it
 * names. Before adding the incoming version, it removes any earlier version of the same highlight.
 * A notice is skipped when all its boxes are empty, or when it carries post-it text.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightBox;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;

import java.awt.Color;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AddHighlightResponseListener extends HighlightResponseListener {
	private PadPageHighlightController layer;

	public AddHighlightResponseListener(PadPageHighlightController layer) {
		this.layer = layer;
	}

	@Override
	protected void processResponseHighlightDetails(Color color, int viewerPageNo, String highlightId,
			List<HighlightBox> highlightBoxes, Long authorId, String author,
			String postIt, Date postItDate, boolean isImportant, String documentId, int documentPageNo, int changeCount) {

		// isDummy also returns true for an empty box list. StringUtils.isEmpty treats null and ""
		// alike.
		if (!isDummy(highlightBoxes) && StringUtils.isEmpty(postIt)) {
			PadHighlightPageAnnotations pageAnnotations = this.layer.getSharedPageAnnotations(viewerPageNo);
			
			// This stub holds only the highlight id and document id, so removeAnnotation can match
			// the earlier copy on just those two fields.
			PadHighlightAnnotation oldAnnotation = new PadHighlightAnnotation(color);
			oldAnnotation.setAnnotationId(highlightId);
			oldAnnotation.setDocumentId(documentId);
			pageAnnotations.removeAnnotation(oldAnnotation);			

			PadHighlightAnnotation annotation = new PadHighlightAnnotation(color);
			// The viewer page number is used only to find the page. The document page number is
			// what gets stored.
			annotation.setPageNo(documentPageNo);
			annotation.setAnnotationId(highlightId);
			addHighlights(annotation, highlightBoxes);
			annotation.setAuthorId(authorId);
			annotation.setAuthorName(author);
			// Marked as coming from the network and as shared, never private.
			annotation.setFromNetwork(true);
			annotation.setPrivate(false);
			annotation.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
			annotation.setDocumentId(documentId);
			annotation.setChangeCount(changeCount);

			pageAnnotations.addAnnotation(annotation);
		}
	}

	private void addHighlights(HighlightAnnotation annotation, List<HighlightBox> highlightBoxes) {
		for (HighlightBox highlightBox : highlightBoxes) {
			annotation.addHighlight(highlightBox);
		}
	}

	private ViewerData getData() {
		return this.layer.getData();
	}

}
