/*
 * Toolbar text box that just passes its column count to the PadTextBox constructor.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadTextBox;

/**
 * Toolbar textbox.
 *
 */
public class ToolbarTextBox extends PadTextBox {

	private static final long serialVersionUID = -1409577086114820920L;

	public ToolbarTextBox(int columns) {
		super(columns);
	}

}
