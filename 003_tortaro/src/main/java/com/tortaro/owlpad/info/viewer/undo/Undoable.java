/*
 * A ViewerInfo tied to an event manager that adds no state or behaviour of its own.
 */
package com.tortaro.owlpad.info.viewer.undo;

import com.tortaro.owlpad.info.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

public class Undoable extends ViewerInfo {

    public Undoable(ViewerEventManager eventManager) {
        super(eventManager);
    }
}
