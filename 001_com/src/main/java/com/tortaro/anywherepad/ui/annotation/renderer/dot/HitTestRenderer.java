/*
 * Draws freehand annotations straight onto the graphics, but only those that overlap the current
 * clip, with antialiasing on and each annotation's own alpha. renderLayer is empty, so the surface
 * that FreehandLayer fills is never copied to the screen by this class.
 */
package com.tortaro.anywherepad.ui.annotation.renderer.dot;

import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.ui.canvas.cache.SurfaceCache;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.pad.page.index.Page;

import org.eclipse.swt.SWT;

public class HitTestRenderer extends FreehandLayer {

    @Override
    void renderAnnotation(final ScaledDrawGraphics graphics, final BaseAnnotation annotation, final Page page) {
        final float size = FreehandRenderer.computeHighlighterWidth(annotation.getSize(), page);
        // Computed before the clip test, so an opacity outside 0.1–1 throws even for annotations
        // outside the clip.
        final int alpha = FreehandRenderer.computeOpacity(annotation.getOpacity());
        final boolean drawDot = !annotation.getPoints().isEmpty() && annotation.getPoints().size() <= 2;
        boolean clipped;

        if (drawDot) {
            final AnnotationPoint p = annotation.getPoints().get(0);
            // The dot test uses the first point truncated to ints, with the stroke width as its
            // extent.
            clipped = graphics.isPointInClip((int) p.x, (int) p.y, size);
        } else {
            clipped = graphics.isPathInClip(annotation.getPathRenderer().ensurePath(), size);
        }

        if (clipped) {
            // Alpha, width, antialias and colours are set inside a saved state and undone by
            // popState, so they do not carry over to the next annotation.
            graphics.pushState();
            graphics.setAlpha(alpha);
            graphics.setLineWidth(size);
            graphics.getGraphics().setAntialias(SWT.ON);
            graphics.getGraphics().setForegroundColor(annotation.getColor());
            graphics.getGraphics().setBackgroundColor(annotation.getColor());

            if (drawDot) {
                renderDot(annotation, size, graphics);
            } else {
                graphics.drawPath(annotation.getPathRenderer().ensurePath());
            }

            graphics.popState();
        }
    }

    @Override
    void renderLayer(final FreehandTable entry, final SurfaceCache cache, final ScaledDrawGraphics graphics) {
    }
}
