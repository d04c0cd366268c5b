/*
 * Scroll pane for the side thumbnails that scrolls only vertically, using a SideViewport built
 * from the shared viewer data.
 */
package com.tortaro.owlpad.ui.screen.viewer.side;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.ViewerScrollPane;
import com.tortaro.owlpad.ui.screen.viewer.main.SideViewport;

public class SideScrollPane extends ViewerScrollPane {
	private static final long serialVersionUID = -2493111606584850081L;

	public SideScrollPane(ViewerData viewer, ViewerEventManager mgr) {
		super(viewer);

		setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
	}

	@Override
	public SideViewport getViewport() {
		// The cast holds because createViewport supplies a SideViewport; a viewport installed
		// another way would throw ClassCastException here.
		return (SideViewport)super.getViewport();
	}

	@Override
	protected SideViewport createViewport() {
		return new SideViewport(getData());
	}
}
