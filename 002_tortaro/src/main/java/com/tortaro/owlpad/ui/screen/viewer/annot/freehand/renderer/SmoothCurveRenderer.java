/*
 * Draws a freehand stroke as its whole path shape, whatever render mode is passed, using the brush
 * width from computeBrushStrokeSize.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer;

import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * 
 * Renders freehand strokes as the stroke's path shape, antialiased when the
 * scale is at least 0.5.
 * 
 */
public class SmoothCurveRenderer extends FreehandRenderer {

    @Override
    protected void setStroke(ZoomedGraphics g) {
        g.setStroke(computeBrushStrokeSize());
        // Antialiasing is switched on only at scale 0.5 or above. doAfterDraw tests the same
        // condition, so it restores aliasHint only when this method saved it.
        if (g.getScale() >= 0.5f) {
            Graphics2D origG = g.getGraphics();
            aliasHint = origG.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g.getGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
    }

    @Override
    protected void doAfterDraw(ZoomedGraphics g) {
        if (g.getScale() >= 0.5f) {
            g.getGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, aliasHint);
        }
    }

    @Override
    protected void drawStroke(FreehandAnnotation stroke, ZoomedGraphics g, FreehandRenderMode mode) {
        // Because the mode is ignored, even LAST_SEGMENT_ONLY requests redraw the full path.
        g.drawPath(stroke.getPath().getShape());
    }

    /**
     * stored AA hint
     */
    private Object aliasHint;

}
