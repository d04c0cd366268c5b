/*
 * Kinds of input a GestureMouseEvent can carry, with a mapping from touch count.
 */
package com.tortaro.ui.gesture;

public enum GestureType {
    NORMAL,

    SCROLLING,

    SINGLE_TOUCH,

    DOUBLE_TOUCH,

    MULTI_TOUCH;

    /**
     * Zero or negative counts map to NORMAL, and three or more map to MULTI_TOUCH.
     */
    public static GestureType fromTouchCount(int count) {
        if (count == 1) {
            return SINGLE_TOUCH;
        } else if (count == 2) {
            return DOUBLE_TOUCH;
        } else if (count > 2) {
            return MULTI_TOUCH;
        }
        return NORMAL;
    }

    public boolean isTouch() {
        return equals(SINGLE_TOUCH) || equals(DOUBLE_TOUCH) || equals(MULTI_TOUCH);
    }
}
