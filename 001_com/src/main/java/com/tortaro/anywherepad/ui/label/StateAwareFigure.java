/*
 * A radio button whose click toggles its selection on and off.
 */
package com.tortaro.anywherepad.ui.label;

public class StateAwareFigure extends RadioButton {

	@Override
	public void onClick() {

		if (isSelected()) {
			deselect();
		} else {
			select();
		}
	}
}
