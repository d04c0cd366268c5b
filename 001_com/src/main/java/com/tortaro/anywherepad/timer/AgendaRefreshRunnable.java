package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.link.ReviewSessionRecord;

/**
 * Recreates the content area and rebuilds the timer view for the given item.
 * 
 */
class AgendaRefreshRunnable implements Runnable {

    private final ReviewSessionRecord item;
    private final TimerMenu presenter;

    AgendaRefreshRunnable(final TimerMenu presenter, final ReviewSessionRecord item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public void run() {
        // These are the same steps as AgendaRefreshAction, packaged as a Runnable. Content is
        // recreated before the rebuild.
        presenter.createContentArea();
        presenter.rebuildTimerView(item);
    }
}
