package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.owlpad.info.viewer.TransitionMode;
import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.ViewerViewport;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.event.ComponentEvent;

public class MainViewport extends ViewerViewport {
	/**
	 * generated serial id
	 */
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
		
		// Recalculate the fit width zoom scale when the viewport is resized:
		// in fit width mode use the current page's fit width zoom scale,
		// otherwise fit the widest page into the viewport width.
		
		float zoomScale;
		
		// The fit-width scale is recomputed on every resize because it depends on the viewport
		// width.
		if(getData().isFitWidth()) {
		    zoomScale = getData().getPageInfo(getData().getLocalPageNo()).getFitWidthZoomScale();
		} else {
		    int widestPageWidth = getData().getWidestPageWidth();
            int width = getWidth();
            zoomScale = ZoomUtils.convertToZoomScale(width, widestPageWidth);		    
		}
		
		// fall back to a default scale when the computed one is out of range
		if(zoomScale > 1000.0F) {
		    zoomScale = 1.32F;
		}
		
		getData().setFitWidthZoomScale(zoomScale);
		
		// The zoom change is wrapped in DOING_FIT_WIDTH so listeners can tell it comes from
		// fitting rather than a user zoom; the mode is reset afterwards.
		if (getData().isFitWidth()) {
		    getData().setTransitionMode(TransitionMode.DOING_FIT_WIDTH);
		    
		    getData().setZoomLevel(ZoomUtils.convertToZoomLevel(zoomScale));
			getData().setZoomScale(zoomScale);
            
            getData().setTransitionMode(TransitionMode.NOT_IN_TRANSITION);
        }
	}
}
