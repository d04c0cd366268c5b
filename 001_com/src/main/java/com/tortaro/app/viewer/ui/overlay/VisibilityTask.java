/*
 * Holds one overlay and a visibility flag; when run, it calls applyVisibility only if that
 * overlay's figure is still non-null.
 */
package com.tortaro.app.viewer.ui.overlay;

class VisibilityTask implements Runnable {

	final FigureOverlay overlay;

	final boolean visible;

	VisibilityTask(FigureOverlay overlay, boolean visible) {
		this.overlay = overlay;
		this.visible = visible;
	}

	@Override
	public void run() {
		if (overlay.figure != null) {
			overlay.applyVisibility(visible);
		}
	}
}
