/*
 * Wraps a viewer so SWTUtils.execute can pass it to SWTUtils.openViewer for the meeting-only
 * opener.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.owlpad.screen.viewer.Viewer;

final class OpenMeetingViewerRunnable implements Runnable {
    private final Viewer viewer;

    OpenMeetingViewerRunnable(Viewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        SWTUtils.openViewer(this.viewer);
    }
}
