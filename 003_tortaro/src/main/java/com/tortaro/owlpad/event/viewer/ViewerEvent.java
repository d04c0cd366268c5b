/*
 * Base viewer event that passes its source and type code straight to PadEvent.
 */
package com.tortaro.owlpad.event.viewer;

import com.tortaro.owlpad.event.PadEvent;

public class ViewerEvent extends PadEvent {

    private static final long serialVersionUID = -7302003512036332449L;

    public ViewerEvent(Object source, int eventType) {
        super(source, eventType);
    }
}
