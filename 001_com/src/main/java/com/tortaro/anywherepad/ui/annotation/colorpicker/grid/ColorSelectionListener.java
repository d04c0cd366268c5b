/*
 * Callback receiving a HighlightColor when a color is selected.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker.grid;

import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;

public interface ColorSelectionListener {

	void onColorSelected(HighlightColor color);
}
