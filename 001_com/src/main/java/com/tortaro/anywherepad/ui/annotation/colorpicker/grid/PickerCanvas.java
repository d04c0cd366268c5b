/*
 * Figure canvas that hosts the picker's circle; implementing SelectableMarker makes
 * ColorPickerPopup treat it as an excluded widget.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker.grid;

import com.tortaro.anywherepad.annotation.ColorStyle;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.widgets.Composite;

class PickerCanvas<T extends ColorStyle> extends FigureCanvas implements SelectableMarker {
	final ColorPicker<T> picker;

	public PickerCanvas(ColorPicker<T> picker, Composite parent) {
		super(parent);
		this.picker = picker;
	}

}
