/*
 * Runnable that marks the panel's summary as not loaded, then calls showSummary with the captured
 * Meeting. Clearing the flag first means showSummary starts from the not-loaded state. Exceptions
 * are logged through ResetDashboardHandler.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.meeting2.Meeting;

class ResetDashboardTask implements Runnable {

    final ResetDashboardHandler handler;
    final VotePanel view;
    final Meeting resolution;

    ResetDashboardTask(ResetDashboardHandler handler, final VotePanel view, final Meeting resolution) {
        this.handler = handler;
        this.view = view;
        this.resolution = resolution;
    }

    @Override
    public void run() {
        try {
            view.setSummaryLoaded(false);
            view.showSummary(resolution);
        } catch (Exception e) {
            ResetDashboardHandler.logger.error(e.getMessage(), e);
        }
    }
}
