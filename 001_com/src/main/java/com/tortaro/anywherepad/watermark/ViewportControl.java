package com.tortaro.anywherepad.watermark;

import org.eclipse.draw2d.ScrollPane;

/**
 * Super-interface for document viewers that have a scrollable viewport.
 */
public interface ViewportControl {
	/**
	 * @return the scroll pane of the viewer.
	 */
	public ScrollPane getScrollPane();

	public void scrollBy(final int dx, final int dy);

	boolean isFitWidth();

	boolean isFitPage();

	/**
	 * Fit width is checked first, so a viewer reporting both fit width and fit page gets 4.
	 */
	default int getLayoutMode() {
		if (isFitWidth()) {
			return 4;
		} else if (isFitPage()) {
			return 1;
		} else {
			return 2;
		}
	}
}
