package com.tortaro.anywherepad.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.widgets.Touch;

/**
 * Reads the state of an SWT touch event: whether its primary touch went down or moved.
 */
public final class TouchUtils {

    private TouchUtils() {
    }

    public static boolean isTouchDown(TouchEvent event) {
        return hasPrimaryState(event, SWT.TOUCHSTATE_DOWN);
    }

    public static boolean isTouchMove(TouchEvent event) {
        return hasPrimaryState(event, SWT.TOUCHSTATE_MOVE);
    }

    private static boolean hasPrimaryState(TouchEvent event, int state) {
        if (event == null || event.touches == null) {
            return false;
        }
        for (Touch touch : event.touches) {
            if (touch.primary) {
                return (touch.state & state) != 0;
            }
        }
        return false;
    }
}
