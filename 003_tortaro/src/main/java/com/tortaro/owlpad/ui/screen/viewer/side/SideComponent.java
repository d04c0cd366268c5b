/*
 * Holds the side area of the viewer's split pane, with a minimum width of
 * ViewerSplitPane.PAD_SPLIT_PANE_MIN_SIZE and a minimum height of only 1 pixel, so only the width
 * is constrained.
 */
package com.tortaro.owlpad.ui.screen.viewer.side;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.SplitPaneComponent;
import com.tortaro.owlpad.ui.screen.viewer.ViewerSplitPane;

import java.awt.Dimension;

public class SideComponent extends SplitPaneComponent {
	private static final long serialVersionUID = -6594535020464237485L;

	public SideComponent(ViewerData viewer, ViewerEventManager mgr) {
		super(viewer);

		setMinimumSize(new Dimension(ViewerSplitPane.PAD_SPLIT_PANE_MIN_SIZE, 1));
	}
}
