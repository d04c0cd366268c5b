/*
 * Resets viewer-related UI state when a meeting is left: it closes the in-meeting browser, resets
 * the viewer helper, then closes the window manager.
 */
package com.tortaro.anywherepad.ui.notify;

import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;

class ClearStateRunnable implements Runnable {
    final LeaveMeetingRunnable task;

    ClearStateRunnable(LeaveMeetingRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        BrowserLauncher.closeInMeetingBrowser();

        SwtUtils.viewerHelper.reset();

        SwtUtils.windowManager.close();

    }
}
