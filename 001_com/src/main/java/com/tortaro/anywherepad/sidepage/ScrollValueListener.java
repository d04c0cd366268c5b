package com.tortaro.anywherepad.sidepage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.tortaro.viewer.event.CodedEvent;

import org.apache.commons.lang3.StringUtils;

/**
 * Listener object used to pass scroll values to the renderer.
 * 
 */
class ScrollValueListener implements PropertyChangeListener {

    final SidePageListView view;

    ScrollValueListener(SidePageListView listView) {
        this.view = listView;
    }

    /**
     * Receives the propertyChange event and passes data to the renderer. Dispatches only while redraw is enabled.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only changes of the "value" property count, and only while redraw is on, so scrolls made
        // inside updateRowLayout are not passed on.
        if (StringUtils.equals(event.getPropertyName(), SidePageListView.PROPERTY_VALUE) && view.isRedrawEnabled()) {
            // Unlike dispatchScrollEvent, the event's source is this listener rather than the list
            // view.
            view.renderer.dispatchDataChange(new CodedEvent(this, 1025, event.getOldValue(), event.getNewValue()));
        }
    }// propertyChange
}
