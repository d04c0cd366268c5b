/*
 * Figure kinds: ShapeFigure.getKind returns MAIN, and ToggleFigure.getKind returns SIDE.
 */
package com.tortaro.pad.figure;

public enum FigureKind {
    MAIN,
    SIDE
}
