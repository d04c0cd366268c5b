/*
 * On mouse release, shows the panel's start error when the meeting is visible and AppContext
 * reports the DMS offline; otherwise calls onTimerResumed for the bound record and persists it,
 * leaving pendingSignal alone.
 */
package com.tortaro.anywherepad.timer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.link.ReviewSessionRecord;

class StopItemListener extends MouseAdapter {
    final TimerMenu panel;
    final ReviewSessionRecord item;

    StopItemListener(TimerMenu panel, ReviewSessionRecord item) {
	this.panel = panel;
	this.item = item;
    }

    @Override
    public void mouseUp(MouseEvent e) {
	if (panel.meeting.isVisible() && AppContext.isDmsOffline()) {
	    panel.showStartError();
	} else {
	    panel.onTimerResumed(item);
	    panel.persistTimer(item);
	}
    }

}
