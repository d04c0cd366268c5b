/*
 * Handles its event by looking up the current viewer and marking that viewer's document suspended,
 * ignoring the event data entirely.
 */
package com.tortaro.anywherepad.L.i.openhandlers;

import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

/**
 * Pauses the document shown in the current viewer, if there is one.
 */
public class ActivateDocumentHandler extends LogicEventHandler {

    public void handleEvent(LogicEvent event) {
        NewViewerPanel viewerPanel = SwtUtils.getCurrentViewer();
        // A disposed panel is skipped as well as a missing one, so no document is touched after
        // its viewer has closed.
        if (viewerPanel != null && !viewerPanel.isDisposed()) {
            DocumentViewerData viewerData = viewerPanel.getDocument();
            if (viewerData != null) {
                viewerData.setSuspended(true);
            }
        }
    }
}
