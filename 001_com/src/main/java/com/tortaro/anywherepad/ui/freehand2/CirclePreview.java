/*
 * Draws a small round preview of the current freehand color and opacity inside a PreviewCanvas.
 * The constructor attaches a CirclePreviewPaintListener, which calls paint on every paint event.
 * paint reads the FreehandSettingData returned by getValue, fills a centred disc with a pattern
 * image, paints the color over it at the setting's alpha, and then outlines a slightly larger ring
 * at full alpha.
 */
package com.tortaro.anywherepad.ui.freehand2;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.widget.PreviewCanvas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class CirclePreview extends PreviewCanvas {

    private static final int CIRCLE_SIZE = 32;
    private static final int INNER_CIRCLE_SIZE = 26;

    public CirclePreview(final Composite parent, final int style) {
        super(parent, style);
        addPaintListener(new CirclePreviewPaintListener(this));
    }

    void paint(final PaintEvent event) {
        final GC gc = event.gc;
        gc.setAntialias(SWT.ON);
        final Point size = getSize();

        // the outer ring uses an odd size, the inner fill an even one
        int circleSize = CIRCLE_SIZE;
        // CIRCLE_SIZE 32 becomes 33 and INNER_CIRCLE_SIZE 26 stays 26, so in a 40-pixel control
        // the fill starts at (40-26)/2 = 7 and the ring at (40-33)/2 = 3.
        if (circleSize % 2 == 0) {
            circleSize++;
        }
        int innerCircleSize = INNER_CIRCLE_SIZE;
        if (innerCircleSize % 2 == 1) {
            innerCircleSize++;
        }

        final int innerStartX = (size.x - innerCircleSize) / 2;
        final int innerStartY = (size.y - innerCircleSize) / 2;

        // The pattern fill goes under the color fill so that a partial alpha lets the pattern show
        // through.
        final Pattern pattern = new Pattern(getDisplay(), FreehandSettingsComposite.TRANSPARENT_SMALL_IMAGE.getImage());
        gc.setBackgroundPattern(pattern);
        gc.fillOval(innerStartX, innerStartY, innerCircleSize, innerCircleSize);
        pattern.dispose();

        gc.setAlpha(((FreehandSettingData) getValue()).getAlpha());
        gc.setBackground(((FreehandSettingData) getValue()).getColorChoice().getColor());
        gc.fillOval(innerStartX, innerStartY, innerCircleSize, innerCircleSize);

        final int startX = (size.x - circleSize) / 2;
        final int startY = (size.y - circleSize) / 2;
        // Alpha is reset so the border is drawn opaque whatever the opacity setting is.
        gc.setAlpha(255);
        gc.setForeground(Theme.freehandPreviewBorderColor.getColor());
        gc.drawOval(startX, startY, circleSize, circleSize);
    }

    protected FreehandSettingData createSettings() {
        return new FreehandSettingData();
    }

    @Override
    protected Object defaultValue() {
        return createSettings();
    }
}
