/*
 * Draws a sample wavy stroke with the current freehand size, color and opacity over a pattern
 * background that fills the control. PathPreviewPaintListener calls paint, which sets up the GC
 * from the FreehandSettingData returned by getValue and draws the PathShape obtained from getPath.
 * That shape is cached together with the control size it was built for, and it is disposed when it
 * is replaced or when the control is disposed.
 */
package com.tortaro.anywherepad.ui.freehand2;

import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.ui.canvas.path.PathShape;
import com.tortaro.anywherepad.ui.widget.PreviewCanvas;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class PathPreview extends PreviewCanvas {

    private PathShape cachedPath;
    private Point cachedSize;

    public PathPreview(final Composite parent, final int style) {
        super(parent, style);
        addPaintListener(new PathPreviewPaintListener(this));
        addDisposeListener(e -> {
            if (cachedPath != null) {
                cachedPath.dispose();
            }
        });
    }

    void paint(final PaintEvent event) {
        final GC gc = event.gc;
        gc.setAntialias(SWT.ON);
        final int annotationSize = (int) ((FreehandSettingData) getValue()).getSize();
        final int annotationAlpha = ((FreehandSettingData) getValue()).getAlpha();
        final Color annotationColor = ((FreehandSettingData) getValue()).getColor();

        final Point size = getSize();

        final Pattern pattern = new Pattern(getDisplay(), FreehandSettingsComposite.TRANSPARENT_IMAGE.getImage());
        gc.setBackgroundPattern(pattern);
        gc.fillRectangle(0, 0, size.x, size.y);
        pattern.dispose();

        gc.setAlpha(annotationAlpha);
        gc.setLineWidth(annotationSize);
        gc.setForeground(annotationColor);
        gc.setLineCap(SWT.CAP_ROUND);
        gc.setLineJoin(SWT.JOIN_ROUND);

        final PathShape path = getPath();
        gc.drawPath(path.ensurePath());

    }

    private PathShape getPath() {
        final Point size = getSize();
        // The path is rebuilt only when nothing is cached or the control size has changed, and the
        // old shape is disposed first.
        if (cachedPath == null || cachedSize == null || !cachedSize.equals(size)) {
            if (cachedPath != null) {
                cachedPath.dispose();
            }

            cachedPath = buildPath(size);
            cachedSize = size;
        }

        return cachedPath;
    }

    private PathShape buildPath(final Point size) {
        // With a 100 by 50 control the wave spans 80 by 40. x steps by 80/7 = 11 in integer
        // division, giving seven points from x 22 to 88, and y is cos(i) times 8.
        final Point drawingSize = new Point(Math.round(size.x * 0.8f), Math.round(size.y * 0.8f));
        final PathShape nPath = new PathShape();
        final List<AnnotationPoint> points = new ArrayList<>();
        // sample a cosine wave across the drawing area
        for (int i = 2; i < 9; i++) {
            final AnnotationPoint point = new AnnotationPoint(i * (drawingSize.x / 7), Math.cos(i) * drawingSize.y / 5);
            points.add(point);
        }

        nPath.addPoints(points);

        // The bounds give the x, y, width and height of the unshifted path. Shifting each point by
        // the centering offset minus that origin moves the top-left of the shape to ((size.x -
        // width)/2, (size.y - height)/2).
        final float[] bounds = new float[4];
        nPath.ensurePath().getBounds(bounds);

        final float x = bounds[0];
        final float y = bounds[1];
        final float width = bounds[2];
        final float height = bounds[3];

        final float dx = (size.x - width) / 2;
        final float dy = (size.y - height) / 2;

        // shift the points so the path is centered in the control
        for (final AnnotationPoint point : points) {
            point.x += dx - x;
            point.y += dy - y;
        }

        nPath.dispose();
        nPath.addPoints(points);
        return nPath;
    }

    protected FreehandSettingData createSettings() {
        return new FreehandSettingData();
    }

    @Override
    protected Object defaultValue() {
        return createSettings();
    }
}
