/*
 * Chooses how much of a stroke a freehand renderer redraws: newest point, newest segment, or all
 * of it.
 */
package com.tortaro.anywherepad.ui.annotation.renderer.dot;

public enum DrawMode {
    LAST_POINT_ONLY,
    LAST_SEGMENT_ONLY,
    FULL_STROKE
}
