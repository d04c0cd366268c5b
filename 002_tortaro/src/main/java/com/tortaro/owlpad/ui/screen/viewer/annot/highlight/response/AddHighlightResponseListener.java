/*
 * Applies a highlight received over the network to the shared annotations of its author on the
 * given viewer page. Responses with dummy boxes or a post-it text are ignored. Otherwise, any
 * annotation with the same id and document id is removed first, so a repeated response replaces
 * the entry instead of adding a second copy. The new annotation is then filled from the response
 * and marked as coming from the network and as public.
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
	protected void processResponseHighlightDetails(Color color,
			int viewerPageNo, String highlightId,
			List<HighlightBox> highlightBoxes, Long authorId, String author,
			String postit, Date postitDate, boolean postitImportance,
			String documentId, int documentPageNo, int changeCount) {

		// A dummy box list means there is no real highlight to apply, so nothing is stored.
		if (isDummy(highlightBoxes)) {
			return;
		}
		
		// StringUtils.isEmpty treats null and "" alike, so only a highlight with actual post-it
		// text is skipped here.
		if (!StringUtils.isEmpty(postit)) {
			return;
		}

		// The viewer page number and author id select the bucket; documentPageNo is a separate
		// numbering stored on the annotation itself.
		PadHighlightPageAnnotations pageAnnotations = layer.getSharedPageAnnotations(viewerPageNo, authorId);

		// remove any existing annotation with the same ID before adding the received one
		PadHighlightAnnotation existing = new PadHighlightAnnotation(color);
		existing.setAnnotationId(highlightId);
		existing.setDocumentId(documentId);
		
		pageAnnotations.removeAnnotation(existing);

		// Built separately from the removal probe so it does not reuse the probe object.
		PadHighlightAnnotation anno = new PadHighlightAnnotation(color);
		anno.setPageNo(documentPageNo);
		anno.setAnnotationId(highlightId);
		addHighlights(anno, highlightBoxes);
		
		anno.setAuthorId(authorId);
		anno.setAuthorName(author);
		anno.setFromNetwork(true);
		anno.setPrivate(false);
		// The meeting id is taken from the local client connection, not from the response.
		anno.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
		anno.setDocumentId(documentId);
		anno.setChangeCount(changeCount);
		
		pageAnnotations.addAnnotation(anno);
	}

	private void addHighlights( HighlightAnnotation anno, List<HighlightBox> highlightBoxes) {
		// put the drawn highlights
		for (HighlightBox highlightBox : highlightBoxes) {
			anno.addHighlight(highlightBox);
		}
	}
	
	private ViewerData getData() {
		return layer.getData();
	}

}
