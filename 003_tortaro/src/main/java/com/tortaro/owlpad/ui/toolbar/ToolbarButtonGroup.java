package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadPanel;

/**
 * Special container used for grouping of toolbar buttons (based on PadPanel).
 * Does not have additional functionalities compared to PadPanel.
 */
public class ToolbarButtonGroup extends PadPanel {
	/**
	 * Adds nothing to PadPanel; the separate type only marks a group of toolbar buttons.
	 */
	private static final long serialVersionUID = 3869687941518722298L;
}
