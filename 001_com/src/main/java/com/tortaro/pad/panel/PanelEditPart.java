/*
 * Panel state built on BaseState from a session and an event dispatcher; it adds no fields or
 * methods of its own.
 */
package com.tortaro.pad.panel;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.BaseState;
import com.tortaro.core.event.dispatch.EventDispatcher;

public class PanelEditPart extends BaseState {

    /**
     * Classic constructor.
     */
    public PanelEditPart(DocumentViewerData session, EventDispatcher eventDispatcher) {
        super(session, eventDispatcher);
    }
}
