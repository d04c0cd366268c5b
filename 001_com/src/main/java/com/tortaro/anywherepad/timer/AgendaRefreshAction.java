package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.conversation.callbacks.ActionListener;
import com.tortaro.anywherepad.link.ReviewSessionRecord;

/**
 * Recreates the content area and rebuilds the timer view for the given item.
 * 
 */
class AgendaRefreshAction implements ActionListener {
    private final ReviewSessionRecord item;
    private final TimerMenu      presenter;

    AgendaRefreshAction(final TimerMenu menu, final ReviewSessionRecord item) {
        this.presenter = menu;
        this.item = item;
    }

    @Override
    public void onAction() {
        // The content area is recreated first so that rebuildTimerView fills a fresh container.
        // The item is fixed at construction.
        presenter.createContentArea();
        presenter.rebuildTimerView(item);
    }
}
