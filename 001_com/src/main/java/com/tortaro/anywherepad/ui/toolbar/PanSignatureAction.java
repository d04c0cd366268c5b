/*
 * A ButtonAction whose perform skips the simulated click and sets the active tool directly: PAN
 * when the viewer's pan mode is on, SIGNATURE otherwise.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;

public class PanSignatureAction extends ButtonAction {

	private DocumentViewerData viewerData;

	public PanSignatureAction(ToolbarButton button, ToolbarButtonType type, DocumentViewerData viewerData) {
		super(button, type);
		this.viewerData = viewerData;
	}

	@Override
	public void perform() {
		if (viewerData.isPanModeOn()) {
			viewerData.setActiveTool(ToolType.PAN);
		} else {
			viewerData.setActiveTool(ToolType.SIGNATURE);
		}
	}
}
