/*
 * Template for drawing a FreehandAnnotation. render sets the colour, applies the subclass stroke
 * width, draws in the chosen mode and then calls the subclass hook. The modes draw only the last
 * point, only the segments added since the previous pass, or the whole stroke.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer;

import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.data.FreehandPoint;
import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class FreehandRenderer {
	public static final float DEFAULT_ERASER_SIZE = 53f; //An exact multiple of 2.65
	public static final float DEFAULT_BRUSH_SIZE = 5f;

	/**
	 * Out of 255, so freehand strokes are slightly see-through.
	 */
	private static final int FREEHAND_ALPHA = 200;

	/**
	 * The hook runs after drawing so subclasses can undo graphics changes made in setStroke.
	 */
	public void render(FreehandAnnotation stroke, Color color, ZoomedGraphics g, FreehandRenderMode mode) {
		setColor(color, g);
		setStroke(g);
		drawStroke(stroke, g, mode);
		doAfterDraw(g);
	}

	abstract protected void setStroke(ZoomedGraphics g);

	protected void setColor(Color color, ZoomedGraphics g) {
		g.getGraphics().setColor(setAnnotationColor(color));
	}

	/**
	 * A null colour falls back to the default. The RGB is kept and the alpha replaced: opaque red
	 * (255,0,0,255) becomes (255,0,0,200).
	 */
	protected Color setAnnotationColor(Color color) {
		if (color == null) {
			color = OwlPadUIConst.DEFAULT_COLOR;
		}

		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();

		return new Color(r, g, b, FREEHAND_ALPHA);
	}

	protected void drawStroke(FreehandAnnotation stroke, ZoomedGraphics g, FreehandRenderMode mode) {

		ArrayList<FreehandPoint> points = stroke.getPoints();

		// An empty stroke draws nothing in any mode.
		if (!points.isEmpty()) {
			switch (mode) {

			case LAST_POINT_ONLY:
				FreehandPoint lastPoint = points.get(points.size() - 1);

				// A line from a point to itself draws a single dot.
				g.drawLine(lastPoint, lastPoint);
				break;

			case LAST_SEGMENT_ONLY:
				drawSubStroke(stroke, g);
				break;

			case FULL_STROKE:
				// The first pass draws from point 0 to itself, so a one-point stroke still shows a
				// dot.
				FreehandPoint prevPoint = points.get(0);
				FreehandPoint currPoint;

				for (Iterator<FreehandPoint> iter = points.iterator(); iter.hasNext();) {
					currPoint = iter.next();
					drawStrokeSegment(prevPoint, currPoint, g);
					prevPoint = currPoint;
				}
				break;
			}
		}
	}

	protected void drawSubStroke(FreehandAnnotation tempStroke, ZoomedGraphics g) {
		ArrayList<FreehandPoint> points = tempStroke.getPoints();
		int lastIndes = points.size() - 1;
		// Example: with 5 points and lastRenderedPoint 2, i runs from 3 to 4, drawing segments 2-3
		// and 3-4. The field then becomes 3, so the next pass redraws 3-4 as well as any new ones.
		// The max with 1 keeps i-1 at 0 or above.
		for (int i = Math.max(tempStroke.getLastRenderedPoint() + 1, 1); i <= lastIndes; ++i) {
			drawStrokeSegment(points.get(i - 1), points.get(i), g);
		}
		// The last segment is drawn again on the next pass
		tempStroke.setLastRenderedPoint(lastIndes - 1);
	}

	protected void drawStrokeSegment(FreehandPoint point1, FreehandPoint point2, ZoomedGraphics g) {
		g.drawLine(point1, point2);
	}

	protected abstract void doAfterDraw(ZoomedGraphics g);

	public enum FreehandRenderMode {
		LAST_POINT_ONLY, LAST_SEGMENT_ONLY, FULL_STROKE;
	}
}
