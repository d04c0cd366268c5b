/*
 * Paints the arrow popover's triangle pointing downward. It fills the triangle with the tooltip
 * background, outlines it in the border colour, then redraws the top edge in the background colour
 * so the arrow joins the message box above it without a seam.
 */
package com.tortaro.anywherepad.ui.button;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;

/* The paint listener callback */
class ArrowPaintListener implements PaintListener {
    final PopoverArrow owner;

    ArrowPaintListener(PopoverArrow popoverArrow) {
        owner = popoverArrow;
    }

    @Override
    public void paintControl(PaintEvent e) {
        GC gc = e.gc;
        gc.setAntialias(SWT.ON);
        gc.setBackground(PopoverBase.backgroundColor.getColor());

        // The vertices are (0,0), (L,0) and (L/2,L). With L = 10 the apex sits at (5,10), below
        // the flat top.
        int[] points = new int[] { 0, 0, PopoverArrow.TRIANGLE_SIDE_LENGTH, 0, PopoverArrow.TRIANGLE_SIDE_LENGTH / 2,
            PopoverArrow.TRIANGLE_SIDE_LENGTH };

        gc.fillPolygon(points);
        gc.setForeground(PopoverBase.borderColor.getColor());
        gc.drawPolygon(points);
        // draw the top as an open line
        gc.setForeground(PopoverBase.backgroundColor.getColor());
        gc.drawLine(0, 0, PopoverArrow.TRIANGLE_SIDE_LENGTH, 0);
    }
}
