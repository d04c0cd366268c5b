/*
 * Viewport for the side viewer, behaving as its parent class except that it reads its layout state
 * from the viewer data's side viewer info.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.ViewerViewport;

public class SideViewport extends ViewerViewport {

	private static final long serialVersionUID = 9162483452046909276L;
	
	public SideViewport(ViewerData data) {
		super(data);
	}

	@Override
	protected ViewerInfo getViewerInfo() {
		return getData().getSideViewerInfo();
	}
	
}
