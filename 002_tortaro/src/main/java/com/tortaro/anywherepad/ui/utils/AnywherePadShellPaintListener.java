/*
 * Paints a background image along the bottom edge of the shell returned by SWTUtils.getShell(),
 * tiling it from left to right. The image is loaded through SWTResourceManager on each paint
 * event, and the shell's current bounds set where the tiles go.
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

    static final int CONTENT_HEIGHT = 670;

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
     */
    public void paintControl( PaintEvent pe ) {
        GC gc = pe.gc;

        // Draw Main Bottom Background Image
        Image bgImage = SWTResourceManager.getImage(AnywherePadMain.class, "/images/main_bg_bottom.png");
        int shellHeight = SWTUtils.getShell().getBounds().height;
        Rectangle imgBounds = bgImage.getBounds();
        int imgWidth = imgBounds.width;
        // The strip is as tall as the image, so its top edge sits at shellHeight minus that
        // height; for example, a 700-pixel shell and a 50-pixel image give y = 650.
        int padframeBottom = bgImage.getBounds().height;
        // Copies start at x = 0 and step by the image width until they pass the shell width, so a
        // 1000-pixel shell with a 300-pixel image gets copies at 0, 300, 600 and 900, and the last
        // one is cut off at the edge.
        for (int drawX = 0; drawX < SWTUtils.getShell().getBounds().width; drawX += imgWidth) {
            gc.drawImage(bgImage, 0, 0, imgWidth, padframeBottom, drawX, shellHeight - padframeBottom, imgWidth,
                         padframeBottom);
        }
    }

}
