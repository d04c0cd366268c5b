/*
 * Mouse handler on the picker's selection circle: each button release hides the picker's popup if
 * it is visible and shows it otherwise.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker.grid;

import com.tortaro.anywherepad.annotation.ColorStyle;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class PickerToggleListener<T extends ColorStyle> extends MouseListener.Stub {
	final ColorPicker<T> picker;

	PickerToggleListener(ColorPicker<T> picker) {
		this.picker = picker;
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		if (picker.popup.isVisible()) {
			picker.popup.hide();
		} else {
			picker.popup.show();
		}
	}
}
