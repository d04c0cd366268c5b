package com.tortaro.anywherepad.watermark;

import com.tortaro.anywherepad.utils.ScreenInfo;

/**
 * The display a viewer draws on, as the laser pointer scales its points against it: the scale it
 * sends is the zoom over the display's resolution.
 */
public class DisplayConfig {

    /**
     * The display's horizontal resolution in dots per inch (96 on a standard display).
     */
    public int getResolution() {
        return ScreenInfo.getDpi().x;
    }
}
