/*
 * Scroll pane for the main viewer. It creates a MainViewport from the shared viewer data, and
 * getViewport returns it as that type.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.ViewerScrollPane;

public class MainScrollPane extends ViewerScrollPane {
	private static final long serialVersionUID = -8710515679314142637L;

	public MainScrollPane(ViewerData data, ViewerEventManager eventManager) {
		super(data);
	}

	@Override
	public MainViewport getViewport() {
		// The cast holds as long as the viewport comes from createViewport below.
		return (MainViewport) super.getViewport();
	}

	@Override
	protected MainViewport createViewport() {
		return new MainViewport(getData());
	}
}
