/*
 * UI-thread task queued by FocusVoteLoader.scheduleCleanup; it closes any browser that
 * BrowserLauncher is showing and then clears the refresh-pending flag on the viewer data it was
 * given.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

class FocusVoteCleanup implements Runnable {

    final DocumentViewerData meeting;
    final FocusVoteLoader loader;

    FocusVoteCleanup(FocusVoteLoader loader, DocumentViewerData meeting) {
        this.loader = loader;
        this.meeting = meeting;
    }

    @Override
    public void run() {
        BrowserLauncher.closeBrowserIfShown();
        meeting.setRefreshPending(false);
    }
}
