/*
 * Scrolling viewport for the main viewer. On every resize it recomputes the fit-width zoom scale
 * from its own width and the widest page width, then stores it. When fit-width mode is active it
 * also applies that scale as the zoom level and zoom scale, bracketed by the DOING_FIT_WIDTH
 * transition mode.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.owlpad.info.viewer.TransitionMode;
import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.ViewerViewport;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.event.ComponentEvent;

public class MainViewport extends ViewerViewport {
	private static final long serialVersionUID = -6419359647691927863L;

	public MainViewport(ViewerData data) {
		super(data);
	}

	@Override
	protected ViewerInfo getViewerInfo() {
		return getData().getMainViewerInfo();
	}
	
	@Override
	public void componentResized(ComponentEvent e) {
		super.componentResized(e);
		
		int widestPageWidth = getData().getWidestPageWidth();
		int width = getWidth();

		float zoomScale = ZoomUtils.convertToZoomScale(width, widestPageWidth);
		if (zoomScale > 1000) {
			zoomScale = 1.32f;
		}
		getData().setFitWidthZoomScale(zoomScale);

		// The level string is set before the scale, and both are set inside the transition, which
		// ends with NOT_IN_TRANSITION.
		if (getData().isFitWidth()) {
			getData().setTransitionMode(TransitionMode.DOING_FIT_WIDTH);
			getData().setZoomLevel(ZoomUtils.convertToZoomLevel(zoomScale));
			getData().setZoomScale(zoomScale);
			getData().setTransitionMode(TransitionMode.NOT_IN_TRANSITION);
		}
	}

}
