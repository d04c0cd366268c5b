/*
 * Runnable that opens a new ResolutionDecisionDialog for the captured Meeting. Any exception from
 * construction or open is logged through LoadResolutionHandler's logger and does not propagate out
 * of the UI runner.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.decision.ui.ResolutionDecisionDialog;

class LoadResolutionTask implements Runnable {

    final LoadResolutionHandler handler;
    final Meeting resolution;

    LoadResolutionTask(LoadResolutionHandler handler, Meeting resolution) {
        this.handler = handler;
        this.resolution = resolution;
    }

    @Override
    public void run() {
        try {
            new ResolutionDecisionDialog( resolution ).open();
        } catch (Exception e) {
            LoadResolutionHandler.logger.error(e.getMessage(), e);
        }
    }
}
