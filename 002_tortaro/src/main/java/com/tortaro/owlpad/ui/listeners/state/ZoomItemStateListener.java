/*
 * Handles a zoom-in or zoom-out button, with the direction fixed at construction. Selecting it
 * asks ZoomUtils to step the viewer data to the next zoom level, then clears the button's selected
 * state. No event types are passed to the superclass, and viewerDataChange does nothing.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import javax.swing.AbstractButton;

public class ZoomItemStateListener extends ButtonStateListener {
    
    final boolean isZoomIn;
    
    public ZoomItemStateListener(AbstractButton component, boolean isZoomIn){
        super(component);
        this.isZoomIn = isZoomIn;
    }

    @Override
    public void viewerDataChange(ViewerDataEvent ev) {
        //do nothing
    }
    
    @Override
    public void doSelectItem() {
        ViewerData data = getData();
        ZoomUtils.getNextZoomLevel(data, isZoomIn);
        // Deselecting after each press means the button never stays shown as pressed.
        getButton().setSelected(false);
    }

}
