/*
 * Runnable handed to SwtUtils.runOnUi by ClearDashboardHandler. Running it calls redrawResults on
 * the captured VotePanel and has no error handling of its own.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.link.VotePanel;

class ClearDashboardTask implements Runnable {
    final ClearDashboardHandler handler;
    final VotePanel view;

    ClearDashboardTask( ClearDashboardHandler handler, final VotePanel view ) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void run() {
        view.redrawResults();
    }
}
