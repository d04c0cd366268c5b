/*
 * When the action fires, recreates the panel's content area and then shows the agenda menu for the
 * bound record rather than the controller's current timer.
 */
package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.link.ReviewSessionRecord;
import com.tortaro.anywherepad.conversation.callbacks.ActionListener;

class ItemActionListener implements ActionListener {
    final TimerMenu panel;
    final ReviewSessionRecord item;

    ItemActionListener(TimerMenu panel, ReviewSessionRecord item) {
	this.panel = panel;
	this.item = item;
    }

    @Override
    public void onAction() {
	panel.createContentArea();
	panel.showAgendaMenu(item);
    }
}
