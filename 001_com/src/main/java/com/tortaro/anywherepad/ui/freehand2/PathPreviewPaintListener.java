/*
 * Forwards each SWT paint event to the PathPreview it was built with, whose package-private paint
 * method draws the sample stroke.
 */
package com.tortaro.anywherepad.ui.freehand2;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class PathPreviewPaintListener implements PaintListener {
    final PathPreview preview;

    PathPreviewPaintListener(final PathPreview preview) {
        this.preview = preview;
    }

    @Override
    public void paintControl(final PaintEvent event) {
        preview.paint(event);
    }
}
