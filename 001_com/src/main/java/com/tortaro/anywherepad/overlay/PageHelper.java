package com.tortaro.anywherepad.overlay;

import org.eclipse.draw2d.geometry.Point;

/**
 * Helps a viewer page with its input: a gesture that takes the page's input away gives it back
 * (also when the shell loses activation before the gesture ends), and points of the viewer's
 * canvas are turned into the page's own coordinates.
 */
public class PageHelper {

	private final ResolutionDisplayer page;

	PageHelper(ResolutionDisplayer page) {
		this.page = page;
	}

	/** A multi-touch gesture takes the page's own mouse input away until the gesture ends. */
	public void disablePage(ResolutionDisplayer target) {
		target.setEnabled(false);
	}

	/** The gesture ended: the page takes input again. */
	public void enablePage(ResolutionDisplayer target) {
		target.setEnabled(true);
	}

	/** The shell lost activation: a gesture's end may never come, so the page takes input again. */
	public void onDeactivate() {
		page.setEnabled(true);
	}

	/** A point of the viewer's canvas in the page's own coordinates (relative to the page's top left). */
	public Point toLogical(Point canvasPoint) {
		Point point = canvasPoint.getCopy();
		page.translateToRelative(point);
		point.translate(-page.getBounds().x, -page.getBounds().y);
		return point;
	}
}
