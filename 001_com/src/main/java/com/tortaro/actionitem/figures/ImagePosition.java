/*
 * Side of the text on which ButtonFigure paints its icon.
 */
package com.tortaro.actionitem.figures;

/**
 * @see ButtonFigure
 */
public enum ImagePosition {
    IMAGE_LEFT,
    IMAGE_RIGHT
}
