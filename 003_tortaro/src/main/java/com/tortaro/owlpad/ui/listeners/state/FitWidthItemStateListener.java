/*
 * Switches the viewer to fit-width zoom on a click and copies event 203's Boolean new value into
 * the button's selected state.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.AnywherePadControl;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.TransitionMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import javax.swing.AbstractButton;

public class FitWidthItemStateListener extends ButtonStateListener {

	public FitWidthItemStateListener(AbstractButton component) {
		super(component, 203);
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		// Event 203 must carry a Boolean; a null new value would throw on unboxing.
		getButton().setSelected((Boolean) ev.getNewValue());
	}

	@Override
	public void doSelectItem() {
		final ViewerData data = getData();
		if (data.isFitWidth() == false) {
			// Unlike fit-page, the scale comes from the viewer data rather than the page info. Fit
			// page is cleared before fit width is set.
			float fitWidthZoomScale = data.getFitWidthZoomScale();
			final int pageNo = data.getPageNo();
			
			data.setFitPage(false);
			data.setFitWidth(true);
			data.setTransitionMode(TransitionMode.DOING_FIT_WIDTH);
			data.setZoomLevel(ZoomUtils.convertToZoomLevel(fitWidthZoomScale));
			data.setZoomScale(fitWidthZoomScale);
			data.setTransitionMode(TransitionMode.NOT_IN_TRANSITION);
			
			// Sets the saved page again after all pending events, so the zoom change does not
			// leave a different page showing.
			AnywherePadControl.callAfterAllEvents(new Runnable() {

				@Override
				public void run() {
					data.setPageNo(pageNo);
				}
			});
		}
		else {
			// Clicking while already in fit width keeps the button selected.
			getButton().setSelected(true);
		}
	}
}
