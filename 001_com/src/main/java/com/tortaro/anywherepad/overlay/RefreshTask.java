/*
 * Runnable that asks the page viewer to create its zoom key listener, unless it was built as
 * intermediate, in which case it does nothing.
 */
package com.tortaro.anywherepad.overlay;

class RefreshTask implements Runnable {
	RefreshTask(PageViewer view, boolean intermediate) {
		this.host = view;
		this.skipRefresh = intermediate;
	}

	final boolean skipRefresh;
	final PageViewer host;

	@Override
	public void run() {
		if (!skipRefresh)
			host.createZoomKeyListener();
	}
}
