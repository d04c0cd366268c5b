package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * The annotation-tool state of a page's viewer, as ViewerKeyListener reads it: enabled while an
 * annotation tool other than pan is selected.
 */
public class PageToolState {

	private final DocumentViewerData document;

	public PageToolState(DocumentViewerData document) {
		this.document = document;
	}

	public boolean isEnabled() {
		return document.isToolEnabledType();
	}
}
