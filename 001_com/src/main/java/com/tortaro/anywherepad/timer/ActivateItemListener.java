/*
 * On mouse release, reports the bound review session record to the panel through onTimerPaused and
 * then has the panel flush its timers.
 */
package com.tortaro.anywherepad.timer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

import com.tortaro.anywherepad.link.ReviewSessionRecord;

class ActivateItemListener extends MouseAdapter {
    final TimerMenu panel;
    final ReviewSessionRecord item;

    ActivateItemListener(TimerMenu panel, ReviewSessionRecord item) {
	this.panel = panel;
	this.item = item;
    }

    @Override
    public void mouseUp(MouseEvent e) {
	panel.onTimerPaused(item);
	panel.flushTimers();
    }

}
