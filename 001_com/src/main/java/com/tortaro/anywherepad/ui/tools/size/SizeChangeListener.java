package com.tortaro.anywherepad.ui.tools.size;

import com.tortaro.anywherepad.ui.listener.SettingChangeListener;

class SizeChangeListener implements SettingChangeListener{
	final SizeSliderPanel panel;

	SizeChangeListener(SizeSliderPanel panel){
		this.panel = panel;
	}

	/**
	 * Writes the value to the model, then passes the model on to the panel's previews and listeners.
	 */
	public void onValueChanged(Integer value) {
		panel.getValue().setSize(Float.valueOf(value));
		panel.setValue(panel.getValue());
	}
	/**
	 * The value must be a non-null Integer. It is widened to float, e.g. 35 becomes 35.0.
	 */
	@Override
	public void onSettingValueChange(Object value) {
		onValueChanged((Integer) value);
	}
}
