/*
 * Flips the side viewer's visibility on a click. On each side viewer visibility change, the button
 * shows as selected while the side viewer is visible.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.viewer.SideViewerInfo;

import javax.swing.AbstractButton;

public class ThumbsViewItemStateListener extends ButtonStateListener {

	public ThumbsViewItemStateListener(AbstractButton component) {
		super(component,
				ViewerDataEvent.SIDE_VIEWER_VISIBILITY_CHANGE);
	}

	@Override
	public void doSelectItem() {
		((SideViewerInfo)getData().getSideViewerInfo()).setSideViewerVisible(
				!((SideViewerInfo)getData().getSideViewerInfo()).isSideViewerVisible()
				);
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		getButton().setSelected(((SideViewerInfo)getData().getSideViewerInfo()).isSideViewerVisible());
	}

}
