/*
 * Layout event listener for one ResolutionDisplayer. After the base class has handled a data
 * change, it refreshes that displayer's zoom when the event type is 1030 and ignores every other
 * type.
 */
package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.link.LayoutEventListener;
import com.tortaro.viewer.event.CodedEvent;

class PageDataChangeListener extends LayoutEventListener {
	PageDataChangeListener(ResolutionDisplayer viewer) {
		super(viewer);
		this.displayer = viewer;
	}

	final ResolutionDisplayer displayer;

	@Override
	public void viewerDataChange(CodedEvent e) {
		super.viewerDataChange(e);
		switch (e.getType()) {
		case 1030:
			ResolutionDisplayer.refreshZoom(displayer);
			break;
		default:
			break;
		}
	}
}
