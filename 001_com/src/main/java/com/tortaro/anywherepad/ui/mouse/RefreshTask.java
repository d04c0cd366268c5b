/*
 * Runnable posted to the UI thread that reopens the minutes window for the owning handler's host,
 * only when that window is already open.
 */
package com.tortaro.anywherepad.ui.mouse;

import com.tortaro.anywherepad.utils.MeetingMinutesManager;

/**
 * Simple runnable class to reload the current minutes window.
 *
 */
class RefreshTask implements Runnable {

    final ViewerSelectionHandler owner;

    RefreshTask(ViewerSelectionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (MeetingMinutesManager.isMinutesWindowOpen()) {
            MeetingMinutesManager.openWindow(owner.host, true);
        }
    }

}
