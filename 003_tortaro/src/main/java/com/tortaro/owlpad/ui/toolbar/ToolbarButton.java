/*
 * A PadButton that, when selected, paints the toolbar selection backdrop before its normal
 * rendering; the sized constructor applies toolbar width, height and attributes right after
 * construction.
 */
package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadButton;

import java.awt.Graphics;

/**
 * Add additional display functionality to P.A.D toolbar button.
 */
public class ToolbarButton extends PadButton {

	private static final long serialVersionUID = 8857481874276136845L;

	public ToolbarButton() {
		super();
	}

	public ToolbarButton(int width, int height) {
		super();
		ToolbarUtils.setToolbarButtonAttributes(this, width, height, getIcon(), getText());
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (isSelected()) {
			ToolbarUtils.paintSelectedButton(g, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}
}
