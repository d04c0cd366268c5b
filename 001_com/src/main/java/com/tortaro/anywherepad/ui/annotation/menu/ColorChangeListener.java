/*
 * A single-method callback given to the color submenu, which receives the ColorStyle the user
 * picks.
 */
package com.tortaro.anywherepad.ui.annotation.menu;

import com.tortaro.anywherepad.annotation.ColorStyle;

@FunctionalInterface
public interface ColorChangeListener {
    void changeColor(ColorStyle option);
}
