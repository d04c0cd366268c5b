/*
 * Runnable that calls refreshContent on the popover captured by DashboardRefreshHandler. Any
 * exception is logged through that handler's logger instead of escaping the UI runner.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.agendavote.dialogs.PopoverBase;

class DashboardRefreshTask implements Runnable {

    final DashboardRefreshHandler handler;
    final PopoverBase nativeView;
    DashboardRefreshTask(DashboardRefreshHandler handler, final PopoverBase nativeView) {
        this.handler = handler;
        this.nativeView = nativeView;
    }

    @Override
    public void run() {
        try {
            nativeView.refreshContent();
        } catch (Exception e) {
            DashboardRefreshHandler.logger.error(e.getMessage(), e);
        }
    }
}
