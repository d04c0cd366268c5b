/*
 * Opens a ResolutionDecisionDialog for a resolution once ResolutionWaitWindow has stopped waiting.
 * The resolution is fetched from ResolutionRegistry, the handling thread waits out the window, and
 * a LoadResolutionTask then opens the dialog on the UI runner.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionWaitWindow;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This handles the UI event that opens the decision dialog of a resolution once the wait window is gone.
 */
public class LoadResolutionHandler extends UIEventHandler {

    static final Logger logger = LoggerFactory.getLogger( LoadResolutionHandler.class );

    @Override
    public void handleEvent(UIEvent event) {
        final IEventData rawEventData = event.getEventData();

        String resolutionId = (String) rawEventData.get("resolutionId");
        loadResolution(resolutionId);

    }

    private void loadResolution(String resolutionId) {
        final Meeting resolution = ResolutionRegistry.getResolution(resolutionId);

        if (ResolutionWaitWindow.isWaiting()) {
            ResolutionWaitWindow.runWait();
        }

        // Polls every 100 ms on the handling thread, so handling blocks for as long as the window
        // waits. For example, a window that stays up 350 ms costs four sleeps before the dialog is
        // scheduled.
        while (ResolutionWaitWindow.isWaiting()) {
            try {
                Thread.sleep( 100 );
            } catch (InterruptedException e) {
                logger.error("Sleep interrupted", e);
                // Restores the interrupt flag and returns, so an interrupted wait never opens the
                // dialog.
                Thread.currentThread().interrupt();
                return;
            }
        }

        SwtUtils.runOnUi(new LoadResolutionTask(this, resolution), true);
    }

}
