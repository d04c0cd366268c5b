/*
 * Reacts to viewer data-change events by type code. Type 1020 reloads timers, refreshes a running
 * one and redraws the UI. Type 1060 may install the default timer. Other types are ignored.
 */
package com.tortaro.anywherepad.timer;

import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

class ViewerEventListener implements CodedListener {
    private final TimerMenu presenter;
    ViewerEventListener(final TimerMenu menu) {
        this.presenter = menu;
    }
    @Override
    public void viewerDataChange(final CodedEvent e) {

        switch (e.getType()) {

        case 1020:
            presenter.loadTimers();
            presenter.refreshIfRunning();
            presenter.refreshUi();
            break;

        case 1060:

            // Only when the extra flag is true and there is no timer, or it is not running, so a
            // running timer is never swapped out.
            if ((Boolean) e.getExtra()
                    && (presenter.controller.getTimer() == null || !presenter.controller.getTimer().isRunning())) {
                // Refresh timer.
                presenter.controller.setTimer(presenter.getDefaultTimer());
            }

        default:
        }
    }
}
