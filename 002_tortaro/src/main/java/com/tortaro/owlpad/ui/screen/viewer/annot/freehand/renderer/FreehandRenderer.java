package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.data.FreehandPoint;
import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Color;
import java.util.ArrayList;

/**
 * 
 * Abstract class that renders freehand strokes. Specific details of how 
 * rendering (e.g. smooth vs polyline curves) are implemented in subclasses
 *    
 */
public abstract class FreehandRenderer {
 
    
    

    /**
     * how much of the freehand stroke will be rendered
     */
    public static enum FreehandRenderMode {
        /**
         * renders only the last point
         */
        LAST_POINT_ONLY,
        /**
         * renders only the last segment between the two last points
         */
        LAST_SEGMENT_ONLY,
        /**
         * renders the whole stroke
         */
        FULL_STROKE
    }

    /**
     * Renders a free hand stroke.
     * 
     * @param stroke
     *            the freehand stroke to be rendered.
     * @param color
     *            the stroke color.
     * @param g
     *            the graphics where the stroke will be drawn.
     * @param mode
     *            the rendering mode, i.e., how much of the stroke should be
     *            drawn.
     */
    public void render(FreehandAnnotation stroke, Color color, ZoomedGraphics g, FreehandRenderMode mode) {
        // The order matters: color and stroke must be set before drawing, and doAfterDraw must run
        // last to restore what setStroke changed.
        setColor(color, g);
        setStroke(g);
        drawStroke(stroke, g, mode);
        doAfterDraw(g);
    }

    /**
     * Sets the color of the graphics context
     * 
     * @param color
     *            the stroke color.
     * @param g
     *            the graphics where the stroke will be drawn.
     */
    protected void setColor(Color color, ZoomedGraphics g) {
        g.getGraphics().setColor(setAnnotationColor(color));
    }

    /**
     * Returns the freehand/eraser annotation color
     * 
     * @param color
     *            the stroke color.
     */
    protected Color setAnnotationColor(Color color) {
        // A null color falls back to the default color; its own alpha is replaced by
        // FREEHAND_ALPHA.
        if (color == null) color = OwlPadUIConst.DEFAULT_COLOR;
        
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        
        return new Color(r, g, b, FREEHAND_ALPHA);
    }

    /**
     * Draws a freehand stroke. Subclasses have to define how the rendering is
     * done.
     * 
     * @param stroke
     *            the freehand stroke to be rendered.
     * @param g
     *            the graphics where the stroke will be drawn.
     */
    protected void drawStroke(FreehandAnnotation stroke, ZoomedGraphics g, FreehandRenderMode mode) {
        ArrayList<FreehandPoint> points = stroke.getPoints();

        // An empty stroke draws nothing in any mode, which also keeps get(0) and get(size - 1)
        // from failing.
        if (points.isEmpty()) return;

        switch (mode) {

        case LAST_POINT_ONLY:
            FreehandPoint lastPoint = points.get(points.size() - 1);
            // A single point is drawn as a zero-length line, so only the stroke's width and cap
            // make it visible.
            g.drawLine(lastPoint, lastPoint);
            break;

        case LAST_SEGMENT_ONLY:
            drawSubStroke(stroke, g);
            break;

        case FULL_STROKE:
            // The first iteration draws a zero-length segment from the first point to itself, so a
            // one-point stroke still shows a dot.
            FreehandPoint prevPoint = points.get(0);
            for (FreehandPoint currPoint : points) {
                drawStrokeSegment(prevPoint, currPoint, g);
                prevPoint = currPoint;
            }
            break;
        }

    }

    /**
     * Draws the last segment of the stroke.
     * 
     * @param tempStroke
     *            the freehand-drawn stroke.
     * @param g
     *            the graphics where the stroke will be drawn.
     */
    protected void drawSubStroke(FreehandAnnotation tempStroke, ZoomedGraphics g) {
        ArrayList<FreehandPoint> points = tempStroke.getPoints();

        int lastIndex = points.size() - 1;

        // render from last drawn point to the current points
        for (int i = Math.max(tempStroke.getLastRenderedPoint() + 1, 1); i <= lastIndex; i++) {
            drawStrokeSegment(points.get(i - 1), points.get(i), g);
        }

        // The last point is stored as lastIndex - 1, so the newest segment is drawn again on the
        // next call; with 5 points, the next call starts at i = 4.
        tempStroke.setLastRenderedPoint(lastIndex - 1);
    }

    /**
     * Draws a stroke segment
     * 
     * @param point1
     *            start point of the segment
     * @param point2
     *            end point of the segment
     * @param g
     *            the graphics where the stroke will be drawn.
     */
    protected void drawStrokeSegment(FreehandPoint point1, FreehandPoint point2, ZoomedGraphics g) {
        g.drawLine(point1, point2);
    }

    /**
     * Sets the stroke of the graphics. Subclasses should implement this to define their stroke.
     * 
     * @param g
     *            the graphics where the stroke will be drawn.
     */
    protected abstract void setStroke(ZoomedGraphics g);

    /**
     * Called after drawStroke is called, as a way to reverse some changes made
     * by {@link #setStroke}
     * 
     * @param g
     *            the graphics where the stroke will be drawn.
     */
    protected abstract void doAfterDraw(ZoomedGraphics g);
    

    /**
     * Compute eraser stroke size
     * @return Eraser Size
     */
    public static float computeEraserStrokeSize() {
        float eraserSize = DEFAULT_ERASER_SIZE;
        try {
            // Any failure while reading the page, such as no viewer or no page info, falls back to
            // the default size.
            int pageWidth = SWTUtils.getViewer().getData().getPageInfo(SWTUtils.getViewer().getData().getLocalPageNo())
                    .getWidth();
            if (pageWidth > 612) {
                // This is integer division, so the scale goes up in whole steps: a width of 1224
                // gives 2 * 53 = 106, and a width of 1000 still gives 53.
                eraserSize = (pageWidth / 612) * DEFAULT_ERASER_SIZE;
            }
        } catch (Exception ex) {
            eraserSize = DEFAULT_ERASER_SIZE;
        }

        return eraserSize;
    }

    /**
     * Compute brush stroke size
     * @return Brush Size
     */
    public static float computeBrushStrokeSize() {
        float brushSize = DEFAULT_BRUSH_SIZE;
        try {
            int pageWidth = SWTUtils.getViewer().getData().getPageInfo(SWTUtils.getViewer().getData().getLocalPageNo())
                    .getWidth();
            if (pageWidth > 612) {
                // The same whole-step scaling as the eraser: a width of 1836 gives 3 * 3 = 9.
                brushSize = (pageWidth / 612) * DEFAULT_BRUSH_SIZE;
            }
        } catch (Exception ex) {
            brushSize = DEFAULT_BRUSH_SIZE;
        }

        return brushSize;

    }


    /**
     * Default eraser size
     */
    private static final float DEFAULT_ERASER_SIZE     = 53;
    
    /**
     * Default freehand size
     */
    private static final float DEFAULT_BRUSH_SIZE     = 3;

    /**
     * Default freehand alpha value
     */
    private static final int   FREEHAND_ALPHA         = 200;

}
