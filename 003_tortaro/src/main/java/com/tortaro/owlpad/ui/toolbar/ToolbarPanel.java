package com.tortaro.owlpad.ui.toolbar;

import com.tortaro.owlpad.ui.PadPanel;

import java.awt.LayoutManager;

/**
 * Add additional display functionality to P.A.D toolbar panel.
 */
public class ToolbarPanel extends PadPanel {
	private static final long serialVersionUID = -8015163629033938568L;

	/**
	 * Constructs a new instance of ToolbarPanel
	 */
	public ToolbarPanel() {
		super();
	}

	public ToolbarPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public ToolbarPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public ToolbarPanel(LayoutManager layout) {
		super(layout);
	}

}
