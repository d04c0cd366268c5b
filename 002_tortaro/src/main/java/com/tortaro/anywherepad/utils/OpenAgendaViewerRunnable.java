/*
 * Wraps a viewer so SWTUtils.execute can pass it to SWTUtils.openViewer for the agenda-document
 * opener.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.owlpad.screen.viewer.Viewer;

final class OpenAgendaViewerRunnable implements Runnable {
    private final Viewer viewer;

    OpenAgendaViewerRunnable(Viewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        SWTUtils.openViewer(this.viewer);
    }
}
