/*
 * Run on the UI thread by TimerThread's alarm; puts the timer-done text in a popup configuration
 * and dispatches it as a coded data-change event via the panel's scheduler.
 */
package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.popup.PopupConfig;
import com.tortaro.viewer.event.CodedEvent;

class AlarmDialogTask implements Runnable {

    final TimerThread ticker;

    AlarmDialogTask(TimerThread ticker) {
	this.ticker = ticker;
    }

    @Override
    public void run() {
	PopupConfig configuration = new PopupConfig();
	configuration.setMessage(UiText.MEETING_TIMER_CALLOUT_TIMER_DONE.getText());
	ticker.panel.scheduler.dispatchDataChange(new CodedEvent(this, 1070, configuration, null));
    }
}
