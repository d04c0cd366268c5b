/*
 * A paint listener that sends each paint call to its owning OverlayCanvas; the position, colour
 * key and outline values are passed up to ColorKeyPainter unchanged.
 */
package com.tortaro.anywherepad.ui.overlay;

import com.tortaro.anywherepad.ui.utils.ColorKeyPainter;

import org.eclipse.swt.graphics.GC;

class OverlayPainter extends ColorKeyPainter {

    final OverlayCanvas owner;

    OverlayPainter(OverlayCanvas overlayCanvas, int x, int y, int colorKey, boolean outlined) {
        super(x, y, colorKey, outlined);
        this.owner = overlayCanvas;
    }

    @Override
    public void paint(GC g) {
        owner.paint(g);

    }
}
