package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.link.ReviewSessionRecord;

/**
 * Pauses the current timer and installs the default one. The view is rebuilt only when the menu is
 * visible and is the timer menu.
 */
class AgendaSyncRunnable implements Runnable {

    private final TimerMenu presenter;

    AgendaSyncRunnable(final TimerMenu presenter) {
        this.presenter = presenter;
    }
    @Override
    public void run() {
        // Pause the current timer.
        presenter.onTimerPaused(presenter.controller.getTimer());
        // Swap out the current timer for the new one.
        ReviewSessionRecord defaultTimer = presenter.getDefaultTimer();
        // The controller's timer is replaced even when the menu is hidden.
        presenter.controller.setTimer(defaultTimer);

        // The menu can be hidden.
        if (presenter.isVisible2()) {
            // Force reloading.
            presenter.createContentArea();

            // Other menu types get a recreated content area but no timer rebuild.
            if (MenuType.TIMER_MENU.equals(presenter.menuType)) {
                // Rebuild the view with our new timer.
                presenter.rebuildTimerView(defaultTimer);
            }

        }
    }
}
