package com.tortaro.pad.page.ref;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.BaseState;

/**
 * A reference to a particular page by its number.
 */
public class PageRef extends BaseState {
	private final int pageNumber;

	/**
	 * Has no event dispatcher, and the page number cannot change after construction.
	 */
	public PageRef(DocumentViewerData docViewer, int pageNumber) {
		super(docViewer, null);
		this.pageNumber = pageNumber;
	}

	public int getPageNumber() {
		return pageNumber;
	}

}
