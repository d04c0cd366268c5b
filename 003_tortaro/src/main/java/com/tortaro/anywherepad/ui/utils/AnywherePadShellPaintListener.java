/*
 * Paints the strip of the shell below a fixed content height by tiling the top rows of a bottom
 * background image horizontally across the shell's full width.
 */
package com.tortaro.anywherepad.ui.utils;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.wb.swt.SWTResourceManager;

public class AnywherePadShellPaintListener implements PaintListener {
    /**
     * Height in pixels at the top of the shell that this listener never paints over.
     */
    static final int CONTENT_HEIGHT = 670;

    @Override
    public void paintControl(PaintEvent pe) {
        GC gc = pe.gc;
        Image bgImage = SWTResourceManager.getImage(AnywherePadMain.class, "/images/main_bg_bottom.png");

        int shellHeight = SWTUtils.getShell().getBounds().height;
        Rectangle imgBounds = bgImage.getBounds();
        int imgWidth = imgBounds.width;
        // Example: with a shell 720 high and an image 80 high, min(50, 80) = 50, so the image's
        // top 50 rows are drawn at y = 670. A shell 670 or less in height returns without drawing.
        int padframeBottom = Math.min(shellHeight - CONTENT_HEIGHT, bgImage.getBounds().height);
        if (padframeBottom <= 0) {
            return;
        }
        // Steps by the image width, so the last tile may run past the right edge, where drawing is
        // clipped.
        for (int drawX = 0; drawX < SWTUtils.getShell().getBounds().width; drawX += imgWidth) {
            gc.drawImage(bgImage, 0, 0, imgWidth, padframeBottom, drawX, shellHeight - padframeBottom, imgWidth,
                    padframeBottom);
        }
    }

}
