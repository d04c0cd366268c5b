package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadLabel;

/**
 * Add additional display functionality to P.A.D toolbar label.
 */
public class ToolbarLabel extends PadLabel {

	/**
	 * No behaviour beyond PadLabel; kept as a distinct toolbar type.
	 */
	private static final long serialVersionUID = 1999462360452460425L;

}
