package com.tortaro.actionitem.figures;

/**
 * @see ButtonFigure
 */
public enum ImageScaleMode {
    /**
     * Displays the image in its normal size. Cuts off extra pixels.
     */
    CROP,
    /**
     * Stretches or scales the whole image to fill the available painting area.
     */
    STRETCH,
    /**
     * Tiles the image over the whole available painting area.
     */
    TILE,
    /**
     * Draws the image in its original size at the painting area's center.
     */
    CENTER,
    /**
     * Not handled separately; painted like {@link #CROP}.
     */
    FIT,
}
