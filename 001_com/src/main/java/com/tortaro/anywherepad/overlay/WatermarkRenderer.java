package com.tortaro.anywherepad.overlay;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.ImageData;

/**
 * applyToImage changes pixels in place. paintText draws onto graphics whose state callers push and
 * pop around the call.
 */
public interface WatermarkRenderer {
    /**
     * Modifies pixel data in an SWT image.
     *
     * @param data the in/out ImageData with pixels that will be modified
     */
    void applyToImage(ImageData data);

    /**
     * Draws watermark text directly onto a draw2d canvas.
     *
     * @param graphics the in/out graphics that will be drawn to
     */
    void paintText(Graphics graphics);
}
