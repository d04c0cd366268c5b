/*
 * Switches the viewer to fit-page zoom on a click, using the current page's fit-page scale, and
 * copies event 202's Boolean new value into the button's selected state.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.AnywherePadControl;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.TransitionMode;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import javax.swing.AbstractButton;

public class FitPageItemStateListener extends ButtonStateListener {

	public FitPageItemStateListener( AbstractButton component) {
		super(component, 202);
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		// Event 202 must carry a Boolean; a null new value would throw on unboxing.
		getButton().setSelected((Boolean) ev.getNewValue());
	}

	@Override
	public void doSelectItem() {
		final ViewerData data = getData();
		if (data.isFitPage() == false) {
			// The page number is saved before the zoom changes and set again after all pending
			// events, so the viewer ends on the page that was showing.
			final int pageNo = data.getPageNo();
			
			PageInfo pageInfo = data.getPageInfo(pageNo);
			float zoomScale = pageInfo.getFitPageZoomScale();
			String zoomLevel = ZoomUtils.convertToZoomLevel(zoomScale);
			
			// Fit width is cleared before fit page is set, and the zoom values are applied inside
			// the DOING_FIT_PAGE transition.
			data.setFitWidth(false);
			data.setFitPage(true);
			data.setTransitionMode(TransitionMode.DOING_FIT_PAGE);
			data.setZoomLevel(zoomLevel);
			data.setZoomScale(zoomScale);
			data.setTransitionMode(TransitionMode.NOT_IN_TRANSITION);
			
			AnywherePadControl.callAfterAllEvents(new Runnable() {

				@Override
				public void run() {
					data.setPageNo(pageNo);
				}
			});
		}
		else {
			// Clicking while fit-page is already on keeps the button selected instead of leaving
			// it deselected by the toggle.
			getButton().setSelected(true);
		}
	}

}
