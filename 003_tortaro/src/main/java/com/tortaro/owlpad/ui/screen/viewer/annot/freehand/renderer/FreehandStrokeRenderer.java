/*
 * Brush renderer: draws at DEFAULT_BRUSH_SIZE width with anti-aliasing off, saving the previous
 * hint in setStroke and putting it back in doAfterDraw.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer;

import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class FreehandStrokeRenderer extends FreehandRenderer {
	/**
	 * Holds the saved hint between setStroke and doAfterDraw, so each setStroke must be followed
	 * by its doAfterDraw on the same graphics, as render does.
	 */
	private Object aliasHint;

	@Override
	protected void setStroke(ZoomedGraphics g) {
		g.setStroke(FreehandRenderer.DEFAULT_BRUSH_SIZE);

		// Turn off anti-aliasing
		Graphics2D origG = g.getGraphics();
		aliasHint = origG.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		origG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	@Override
	protected void doAfterDraw(ZoomedGraphics g) {
		g.getGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, aliasHint);
	}
}
