/*
 * Bridges the settings composite to AnnotationOpacityColorTool: each setting change is treated as
 * FreehandSettingData, and its color choice is applied to the owner and then stored through the
 * owner's onColorChanged.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.freehand2.FreehandSettingData;
import com.tortaro.anywherepad.ui.listener.SettingChangeListener;

class ColorChangeListener implements SettingChangeListener {
	final AnnotationOpacityColorTool owner;

	ColorChangeListener(AnnotationOpacityColorTool owner) {
		this.owner = owner;
	}

	public void onColorChanged(FreehandSettingData data) {
		HighlightColor choice = data.getColorChoice();
		owner.applyColor(choice);
		owner.onColorChanged(choice);
	}

	@Override
	public void onSettingValueChange(Object newValue) {
		// A value that isn't a FreehandSettingData makes this cast throw ClassCastException.
		onColorChanged((FreehandSettingData) newValue);
	}
}
