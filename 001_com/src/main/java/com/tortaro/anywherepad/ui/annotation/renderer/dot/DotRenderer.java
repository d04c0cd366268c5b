package com.tortaro.anywherepad.ui.annotation.renderer.dot;

import java.awt.RenderingHints;

import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.ui.graphics.Java2DGraphics;
import com.tortaro.anywherepad.ui.graphics.Painter;

import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The DotRenderer class is a specialized {@link FreehandRenderer} that extends
 * from the FreehandRenderer class. A stroke of at most two points is drawn
 * as a dot with the stroke's width; longer strokes are drawn along their path.
 */
public class DotRenderer extends FreehandRenderer {
	
	private final Logger log = LoggerFactory.getLogger(DotRenderer.class);
	
	@Override
	protected void beginStroke(Painter painter, Float strokeSize) {
		painter.setLineWidth(computeHighlighterWidth(strokeSize));
		
		if (painter.isAwt()) {
			Java2DGraphics graphics = painter.asDraw2dPainter();
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_PURE);
		} else {
			painter.asAwtPainter().getGraphics().setAntialias(SWT.OFF);
		}
	}

	@Override
	protected void renderStroke(BaseAnnotation item, Painter painter, DrawMode mode) {
		// The dot size is the highlighter width for the item's size, rounded to whole pixels.
		int bulletSize = Math.round(computeHighlighterWidth(item.getSize()));
		// An empty stroke draws nothing. A stroke of one or two points is drawn as a single dot at
		// its first point.
		if (item.getPoints().isEmpty()) {
			return;
		}
		if (item.getPoints().size() <= 2) {
			AnnotationPoint point = item.getPoints().get(0);
			// This is half the dot in integer division (7 gives 3), so the dot's box starts that
			// far up and left of the point.
			int wProp = bulletSize / 2;
			painter.drawLine(
					(int) Math.floor(point.getFloatX() - wProp), 
					(int) Math.floor(point.getFloatY() - wProp), 
					(int) bulletSize,
					(int) bulletSize);
		} else {
			painter.setLineStyle(item.getPathRenderer());
		}
	}

	@Override
	protected void endStroke(Painter painter) {
		// Do nothing.
	}

}
