/*
 * A ButtonAction that, instead of simulating a click, sets the viewer's active tool to PAN when
 * isPanActive is true and to LASER otherwise.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;

public class PanLaserAction extends ButtonAction {

	private DocumentViewerData viewerData;

	public PanLaserAction(ToolbarButton button, ToolbarButtonType type, DocumentViewerData viewerData) {
		super(button, type);
		this.viewerData = viewerData;
	}

	@Override
	public void perform() {
		if (viewerData.isPanActive()) {
			viewerData.setActiveTool(ToolType.PAN);
		} else {
			viewerData.setActiveTool(ToolType.LASER);
		}
	}

}
