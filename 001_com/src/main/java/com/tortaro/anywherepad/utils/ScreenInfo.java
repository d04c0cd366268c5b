package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.Platform;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Represents the display of the current host resolved at class load time.
 *
 */
public class ScreenInfo {

    private static Display display = Display.getDefault();
    private static Point dpi = display.getDPI();
    private static Rectangle bounds = display.getBounds();
    private static boolean touchEnabled = display.getTouchEnabled();

    private ScreenInfo() {
    }

    /**
     * @return the display
     */
    public static Display getDisplay() {
        return display;
    }

    /**
     * @param d the display to set
     */
    public static void setDisplay(Display d) {
        display = d;
    }

    /**
     * @return the dpi
     */
    public static Point getDpi() {
        return dpi;
    }

    /**
     * @param p the dpi to set
     */
    public static void setDpi(Point p) {
        dpi = p;
    }

    /**
     * @return the display bounds
     */
    public static Rectangle getBounds() {
        return bounds;
    }

    /**
     * @param b the display bounds to set
     */
    public static void setBounds(Rectangle b) {
        bounds = b;
    }

    /**
     * @return {@code true} if touch events are enabled, {@code false} otherwise
     */
    public static boolean isTouchEnabled() {
        return touchEnabled && !Platform.isMac();
    }

    static void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }
    
}
