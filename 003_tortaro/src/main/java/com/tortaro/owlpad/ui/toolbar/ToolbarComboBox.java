package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadComboBox;

/**
 * Base for P.A.D toolbar combo boxes.
 */
public abstract class ToolbarComboBox extends PadComboBox {

	private static final long serialVersionUID = -1073508699567012174L;

	/**
	 * Subclasses must pass the initial item array, which goes straight to PadComboBox.
	 */
	public ToolbarComboBox(Object[] items) {
		super(items);
	}

}
