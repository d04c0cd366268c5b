/*
 * Base listener for incoming highlight notices. It converts the raw integer colour and the string
 * rectangles into a Color and HighlightBox objects, then hands them to the subclass. The private
 * flag and meeting id received are not passed on.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.annotations.highlight.HighlightUtils;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightBox;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class HighlightResponseListener extends ResponseEventAdapter {

	@Override
	public
	void processHighlight(OutgoingClientConnection connection, String highlightId, ArrayList<String> highlightRectangles, boolean isPrivate, String postIt, int colorInt, String author, Long authorId, int viewerPageNo, Date postItDate, String meetingId, boolean isImportant, String documentId, int documentPageNo, int changeCount) {
		Color color = PadAnnotationColor.convertIntegerToColor(colorInt);
		List<HighlightBox> highlightBoxes = HighlightUtils.convertResponseToHighlightBoxes(highlightRectangles);
		processResponseHighlightDetails(color, viewerPageNo, highlightId,
				highlightBoxes, authorId, author, postIt, postItDate, isImportant, documentId, documentPageNo, changeCount);
	}

	/**
	 * Returns false as soon as one box is non-empty. A list with no boxes counts as dummy.
	 */
	public boolean isDummy(List<HighlightBox> highlightBoxes) {
		for (HighlightBox highlightBox : highlightBoxes) {
			if (!highlightBox.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each subclass decides what to do with a converted highlight. The viewer and document page
	 * numbers arrive as separate values.
	 */
	protected abstract void processResponseHighlightDetails(Color color,
			int viewerPageNo, String highlightId,
			List<HighlightBox> highlightBoxes, Long authorId, String author,
			String postIt, Date postItDate, boolean isImportant, String documentId, int documentPageNo, int changeCount);
}
