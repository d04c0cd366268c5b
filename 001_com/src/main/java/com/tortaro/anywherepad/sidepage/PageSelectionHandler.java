package com.tortaro.anywherepad.sidepage;

import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * The presenter's click on a page of the side page list (PageMouseListener): the page goes out to
 * the followers as the presenter's other page jumps do, display page (row) and page index.
 */
public class PageSelectionHandler {

	private final DocumentViewerData data;

	public PageSelectionHandler(DocumentViewerData data) {
		this.data = data;
	}

	public void handleSelection(int row, int pageIndex) {
		data.getTransitionHelper().moveTo(row, pageIndex);
	}
}
