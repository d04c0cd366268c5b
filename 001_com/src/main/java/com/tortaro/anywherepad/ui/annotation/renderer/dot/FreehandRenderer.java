/*
 * Base for painters of a single freehand stroke. render fixes the sequence: mark the stroke busy,
 * let the subclass set up the painter in beginStroke, apply colour and alpha, draw according to
 * the DrawMode, run endStroke, then clear busy. Static helpers turn stored size and opacity into
 * pixel widths and 0–255 alpha, replacing out-of-range values with defaults and widening strokes
 * on pages wider than 612 units. Overloads without a page use the current viewer's current page.
 */
package com.tortaro.anywherepad.ui.annotation.renderer.dot;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.graphics.Painter;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.constants.ViewerDefaults;
import com.tortaro.pad.page.index.Page;

import java.util.List;

import org.eclipse.swt.graphics.Color;

public abstract class FreehandRenderer {
    /**
     * Read once per instance; with both flags off, every stroke is drawn at alpha 255.
     */
    private final boolean useVariableOpacity = SysPar.ENABLE_ANNOT_SIZE_OPACITY.isEnabled() || SysPar.ENABLE_FREEHAND_HIGHLIGHTER.isEnabled();

    FreehandRenderer() {
    }
    
    public void render(final BaseAnnotation stroke, final Color colour, final Float opacity, final Painter painter, final DrawMode mode) {
    	stroke.setBusy(true);
        this.beginStroke(painter, stroke.getSize());
        this.applyStyle(colour, opacity, painter);
        this.renderStroke(stroke, painter, mode);
        this.endStroke(painter);
        stroke.setBusy(false);
    }
    
    private void applyStyle(final Color colour, final Float opacity, final Painter painter) {
        // When variable opacity is on, computeOpacity throws for opacity outside 0.1–1.
        painter.setColorAlpha(colour, this.useVariableOpacity ? computeOpacity(opacity) : 255);
    }

    /**
     * Null falls back to the default red; the RGB values are copied into a colour from
     * CursorFactory.
     */
    protected Color resolveColor(final Color color) {
    	Color c = color;
        if (c == null) {
        	c = ViewerDefaults.getRedColor();
        }
        return CursorFactory.fromRgb(c.getRed(), c.getGreen(), c.getBlue());
    }

    protected abstract void beginStroke(final Painter painter, final Float size);
    protected abstract void endStroke(final Painter painter);    

    protected void renderStroke(final BaseAnnotation stroke, final Painter g, final DrawMode mode) {
        final List<AnnotationPoint> points = stroke.getPoints();

        if (points.isEmpty()) {
            return;
        }

        switch (mode) {
            case FULL_STROKE: {
                // The first iteration draws a segment from the first point to itself, so a
                // one-point stroke still leaves a mark.
                AnnotationPoint prev = points.get(0);

                for (final AnnotationPoint next : points) {
                    this.drawSegment(prev, next, g);
                    prev = next;
                }
                break;
            }

            case LAST_SEGMENT_ONLY:
                this.renderLastSegment(stroke, g);
                break;

            case LAST_POINT_ONLY: {
                final AnnotationPoint last = points.get(points.size() - 1);
                g.fillRect(last.x, last.y, last.x, last.y);
                break;
            }
        }
    }

    protected void renderLastSegment(final BaseAnnotation stroke, final Painter g) {
        final List<AnnotationPoint> points = stroke.getPoints();

        final int lastIndex = points.size() - 1;

        // The stroke's strokeWidth value marks where the last pass stopped; a value of 0 or less
        // starts at index 1. E.g. 5 points starting from 1 draw segments 0–1 through 3–4 and store
        // 3; with 7 points the next call draws 3–4 through 5–6.
        for (int i = Math.max(stroke.getStrokeWidth() + 1, 1); i <= lastIndex; i++) {
            this.drawSegment(points.get(i - 1), points.get(i), g);
        }

        stroke.setStrokeWidth(lastIndex - 1);
    }    

    protected void drawSegment(final AnnotationPoint before, final AnnotationPoint after, final Painter g) {
        g.fillRect(before.x, before.y, after.x, after.y);
    }

    // widths are given for a page 612 units wide and grow with wider pages
    private static float scaleToPage(final float width, final Page page) {
        // e.g. width 60 on a page 918 units wide gives 90; pages 612 or narrower, or a failing
        // page lookup, keep the width unchanged.
        float result = width;

        try {
            final float initialValue = page.getWidth();
            if (initialValue > 612f) {
                result = (initialValue / 612f) * width;
            }
        } catch (Exception e) {
            result = width;
        }

        return result;
    }

    public static float computeWidth(final Float size) {
        return FreehandRenderer.computeWidth(size, getPageMetrics());
    }

    public static float computeWidth(Float size, final Page page) {
        // Disabled sizing or a null size gives 60, and sizes outside 20–60 also become 60, e.g. 10
        // → 60 while 40 stays 40 before page scaling.
        if (SysPar.ENABLE_ANNOT_SIZE_OPACITY.isDisabled() || size == null) {
        	size = 60f;
        }
        if (size < 20f || size > 60f) {
        	size = 60f;
        }

        return scaleToPage(size.floatValue(), page);
    }

    @Deprecated
    public static float getDefaultWidth() {
        return scaleToPage(53f, getPageMetrics());
    }

    public static float getDefaultWidth(final Page page) {
        return scaleToPage(53f, page);
    }

    public static float computeHighlighterWidth(final Float size) {
        return FreehandRenderer.computeHighlighterWidth(size, getPageMetrics());
    }

    public static float computeHighlighterWidth(Float size, final Page page) {
        // The disabled or null case returns 1.5 unscaled; sizes outside 1.5–32 become 1.5 and are
        // scaled, e.g. 40 on a page 1224 units wide gives 3.
        if ((SysPar.ENABLE_ANNOT_SIZE_OPACITY.isDisabled() && SysPar.ENABLE_FREEHAND_HIGHLIGHTER.isDisabled()) || size == null) {
            // the default is returned without scaling to the page
            return 1.5f;
        }
        if (size < 1.5f || size > 32f) {
        	size = 1.5f;
        }

        return scaleToPage(size.floatValue(), page);
    }

    @Deprecated
    public static float getDefaultHighlighterWidth() {
        return scaleToPage(1.5f, getPageMetrics());
    }

    public static float getDefaultHighlighterWidth(final Page page) {
        return scaleToPage(1.5f, page);
    }

    public static int computeOpacity(final Float opacity) {
        // The default alpha is round(255 × 0.8) = 204; e.g. opacity 0.5 gives round(127.5) = 128.
        if ((SysPar.ENABLE_ANNOT_SIZE_OPACITY.isDisabled() && SysPar.ENABLE_FREEHAND_HIGHLIGHTER.isDisabled()) || opacity == null) {
            return Math.round(255 * 0.8f);
        } else if (opacity < 0.1f || opacity > 1) {
            throw new IllegalArgumentException("Freehand Opacity percentage must be between 0.1 to 1, inclusive.");
        }
        
        return Math.round(255 * opacity);
    }

    @Deprecated
    private static Page getPageMetrics() {
		// Uses whichever viewer and page are current when called, not the page being rendered.
		final DocumentViewerData docData = SwtUtils.getCurrentViewer().getViewerData();
        
        return docData.getPageInfo(docData.getCurrentPageIndex());
    }
}
