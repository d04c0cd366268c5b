/*
 * Freehand renderer for highlighter strokes: beginStroke sets the highlighter width, endStroke
 * restores nothing, and stroke drawing is inherited.
 */
package com.tortaro.anywherepad.ui.annotation.renderer.dot;

import com.tortaro.anywherepad.ui.graphics.Painter;

public class HighlighterRenderer extends FreehandRenderer {

	@Override
	protected void beginStroke(final Painter painter, final Float size) {
        painter.setLineWidth(FreehandRenderer.computeHighlighterWidth(size));
	}

	@Override
	protected void endStroke(final Painter painter) {
	}
}
