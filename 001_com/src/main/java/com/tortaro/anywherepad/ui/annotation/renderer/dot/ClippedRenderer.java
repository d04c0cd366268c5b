/*
 * Draws freehand annotations straight onto scaled graphics with antialiasing off, and copies the
 * cached annotation surface to the screen for the current clip region. renderAnnotation paints one
 * annotation as a small square or as its full path. renderLayer trims the graphics clip to the
 * surface size, then hands that region to the inherited preview renderer.
 */
package com.tortaro.anywherepad.ui.annotation.renderer.dot;

import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.ui.canvas.cache.SurfaceCache;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.pad.page.index.Page;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class ClippedRenderer extends FreehandLayer {

    /**
     * Reused on every renderLayer call; getClip overwrites it each time, so it carries nothing
     * from one call to the next.
     */
    private final Rectangle clipBounds;

    public ClippedRenderer() {
        this.clipBounds = new Rectangle();
    }

    @Override
    void renderAnnotation(final ScaledDrawGraphics graphics, final BaseAnnotation annotation, final Page page) {
        final float size = FreehandRenderer.computeHighlighterWidth(annotation.getSize(), page);
        // One or two points are drawn as a square at the first point. An empty point list, or
        // three or more points, goes through the stroke's path instead.
        final boolean drawDot = !annotation.getPoints().isEmpty() && annotation.getPoints().size() <= 2;

        graphics.setLineWidth(size);
        graphics.getGraphics().setAntialias(SWT.OFF);
        graphics.getGraphics().setForegroundColor(annotation.getColor());
        graphics.getGraphics().setBackgroundColor(annotation.getColor());

        if (drawDot) {
            renderDot(annotation, size, graphics);
        } else {
            graphics.drawPath(annotation.getPathRenderer().ensurePath());
        }
    }

    @Override
    void renderLayer(final FreehandTable entry, final SurfaceCache cache, final ScaledDrawGraphics graphics) {

        graphics.getGraphics().getClip(this.clipBounds);

        // keep the clip inside the cached surface
        final int clipX2 = this.clipBounds.x + this.clipBounds.width;
        final int localWidth = cache.getSurface().getSurfaceWidth();
        // Only the far edge is trimmed, e.g. clip x=100 width=500 on a 400-wide surface gives
        // clipX2=600 and a new width of 300; a clip starting beyond the surface edge ends up with
        // a negative width.
        if (localWidth < clipX2) {
            this.clipBounds.width = localWidth - this.clipBounds.x;
        }

        final int clipY2 = this.clipBounds.y + this.clipBounds.height;
        final int localHeight = cache.getSurface().getSurfaceHeight();
        if (localHeight < clipY2) {
            this.clipBounds.height = localHeight - this.clipBounds.y;
        }

        // Both rectangle argument groups receive the same trimmed clip rectangle.
        this.previewRenderer.renderSurface(
            cache.getSurface(), graphics,
            this.clipBounds.x, this.clipBounds.y,
            this.clipBounds.width, this.clipBounds.height,
            this.clipBounds.x, this.clipBounds.y,
            this.clipBounds.width, this.clipBounds.height);
    }
}
