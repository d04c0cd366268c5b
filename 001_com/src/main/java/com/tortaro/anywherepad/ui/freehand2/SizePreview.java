/*
 * Draws a dot in the chosen color whose diameter follows the freehand stroke size, inside a fixed
 * outline ring. SizePreviewPaintListener calls paint, which reads the FreehandSettingData from
 * getValue and centres both circles in the control.
 */
package com.tortaro.anywherepad.ui.freehand2;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.widget.PreviewCanvas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class SizePreview extends PreviewCanvas {

    private static final int PREVIEW_SIZE = 32;

    public SizePreview(final Composite parent, final int style) {
        super(parent, style);
        addPaintListener(new SizePreviewPaintListener(this));
    }

    void paint(final PaintEvent event) {
        final GC gc = event.gc;
        gc.setAntialias(SWT.ON);
        final Point size = getSize();

        // the outer ring uses an odd size, the inner dot an even one capped at the ring size
        int previewSize = PREVIEW_SIZE;
        if (previewSize % 2 == 0) {
            previewSize++;
        }
        // The size is capped at 32, truncated, and then rounded up to an even number: 1.5 gives 2,
        // 7 gives 8, and 32 stays 32 while the ring is 33.
        int innerSize = (int) Math.min(PREVIEW_SIZE, ((FreehandSettingData) getValue()).getSize());
        if (innerSize % 2 == 1) {
            innerSize++;
        }

        final int innerStartX = (size.x - innerSize) / 2;
        final int innerStartY = (size.y - innerSize) / 2;

        // No alpha is set here, so the dot ignores the opacity setting.
        gc.setBackground(((FreehandSettingData) getValue()).getColorChoice().getColor());
        gc.fillOval(innerStartX, innerStartY, innerSize, innerSize);

        final int startX = (size.x - previewSize) / 2;
        final int startY = (size.y - previewSize) / 2;
        gc.setForeground(Theme.freehandPreviewBorderColor.getColor());
        gc.drawOval(startX, startY, previewSize, previewSize);

    }

    protected FreehandSettingData createSettings() {
        return new FreehandSettingData();
    }

    @Override
    protected Object defaultValue() {
        return createSettings();
    }
}
