/*
 * On mouse release, resets and then removes the bound record's timer through the panel, but only
 * while that record is not running; otherwise the click does nothing.
 */
package com.tortaro.anywherepad.timer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

import com.tortaro.anywherepad.link.ReviewSessionRecord;

class SelectItemListener extends MouseAdapter {

    final TimerMenu panel;
    final ReviewSessionRecord item;

    SelectItemListener(TimerMenu panel, ReviewSessionRecord item) {
	this.panel = panel;
	this.item = item;
    }

    @Override
    public void mouseUp(MouseEvent e) {
	if (!item.isRunning()) {
	    panel.onTimerReset(item);
	    panel.removeTimer(item);
	}
    }
}
