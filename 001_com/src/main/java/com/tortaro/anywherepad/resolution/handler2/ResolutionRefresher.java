/*
 * Refreshes one resolution in the open document viewer when a network event names it, acting only
 * while that viewer is in a meeting.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;

public class ResolutionRefresher extends NetworkEventHandler {
    @Override
    public void handleEvent(final NetworkEvent netEvent) {
        refreshResolution((String) netEvent.getEventData().get("resolutionId"));
    }

    /**
     * Does nothing if no viewer is open, its document data is null, or it is outside a meeting;
     * otherwise the page updater is given the resolution id and update() is then called on it.
     */
    private void refreshResolution(final String resolutionId) {
        NewViewerPanel newViewerPanel = SwtUtils.getViewer();
        if (newViewerPanel != null) {
            DocumentViewerData documentViewerData = newViewerPanel.getDocumentViewer();
            if (documentViewerData != null && documentViewerData.isInMeeting()) {
                documentViewerData.getPageUpdater().refreshResolution(resolutionId);
                documentViewerData.getPageUpdater().update();
            }
        }
    }
}
