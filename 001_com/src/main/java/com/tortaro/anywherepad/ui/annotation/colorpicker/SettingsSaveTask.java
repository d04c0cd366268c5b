/*
 * Callable that writes a freehand setting's opacity, size and color index to the global AppContext
 * and returns null.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.freehand2.FreehandSettingData;

import java.util.concurrent.Callable;

class SettingsSaveTask implements Callable<Void> {
	private final FreehandSettingData color;

	SettingsSaveTask(final FreehandSettingData color) {
		this.color = color;
	}

	public Void saveSettings() {
		AppContext.setFreehandOpacity(color.getOpacity());
		AppContext.setFreehandSize(color.getSize());
		// The color choice must be non-null, since its index is read here.
		AppContext.setFreehandColor(color.getColorChoice().getIndex());
		return null;
	}

	@Override
	public Void call() {
		return saveSettings();
	}
}
