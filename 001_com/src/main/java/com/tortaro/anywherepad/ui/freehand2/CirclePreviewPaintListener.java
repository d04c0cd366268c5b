/*
 * Forwards each SWT paint event to the CirclePreview it was built with, whose package-private
 * paint method does the drawing.
 */
package com.tortaro.anywherepad.ui.freehand2;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class CirclePreviewPaintListener implements PaintListener {
    final CirclePreview preview;

    CirclePreviewPaintListener(final CirclePreview preview) {
        this.preview = preview;
    }

    @Override
    public void paintControl(final PaintEvent event) {
        preview.paint(event);
    }
}
