/*
 * Each button's label is the zoom level it applies. Selecting it copies the fit flags from their
 * in-progress counterparts, stores the label as the level along with its converted scale, and
 * restores the earlier page number if fit-page was on.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import javax.swing.AbstractButton;

/**
 * listener for zoom level buttons
 */
public class ZoomLevelItemStateListener extends ButtonStateListener {
    
    public ZoomLevelItemStateListener(ViewerEventManager eventManager, ViewerData data, AbstractButton component){
        super(component, ViewerDataEvent.ZOOM_LEVEL_CHANGE);
    }

    public void doSelectItem() {
        String zoomLevel = getButton().getText();
        // Captured before the zoom setters run, so it can be written back afterwards.
        int pageNo = getData().getLocalPageNo();
        boolean isPreviouslyFitPage = getData().isFitPage();
        
        getData().setFitPage(getData().isDoingFitPage());
        getData().setFitWidth(getData().isDoingFitWidth());
        getData().setZoomLevel(zoomLevel);
        getData().setZoomScale(ZoomUtils.convertToZoomScale(zoomLevel));
        
        if(isPreviouslyFitPage){
            getData().setLocalPageNo(pageNo);
        }
    }

    public void viewerDataChange(ViewerDataEvent ev) {
        // Shows the button as selected only when no fit mode is in progress and its label equals
        // the event's new value. For example, a "100%" button is selected for a change to "100%".
        getButton().setSelected(!getData().isDoingFitPage() && !getData().isDoingFitWidth() && getButton().getText().equals(ev.getNewValue()));
    }

}
