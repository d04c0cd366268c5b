/*
 * On mouse release, shows the panel's start error if the meeting is visible and AppContext reports
 * the DMS offline; otherwise sets pendingSignal, starts the bound record's timer and persists it.
 */
package com.tortaro.anywherepad.timer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.link.ReviewSessionRecord;

class StartItemListener extends MouseAdapter {
    final TimerMenu panel;
    final ReviewSessionRecord item;

    StartItemListener(TimerMenu panel, ReviewSessionRecord item) {
	this.panel = panel;
	this.item = item;
    }

    @Override
    public void mouseUp(MouseEvent e) {
	if (panel.meeting.isVisible() && AppContext.isDmsOffline()) {
	    panel.showStartError();
	} else {
	    panel.pendingSignal = true;
	    panel.onTimerStarted(item);
	    panel.persistTimer(item);
	}
    }

}
