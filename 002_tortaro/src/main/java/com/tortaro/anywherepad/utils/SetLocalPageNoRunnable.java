/*
 * Sets the viewer's local page number to the stored value on whichever thread runs it;
 * ScrollToPageAfterDelayRunnable queues it on the Swing event thread.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.owlpad.screen.viewer.Viewer;

final class SetLocalPageNoRunnable implements Runnable {
    private final Viewer viewer;
    private final int finalPageNo;

    SetLocalPageNoRunnable(Viewer viewer, int finalPageNo) {
        this.viewer = viewer;
        this.finalPageNo = finalPageNo;
    }

    @Override
    public void run() {
        viewer.getData().setLocalPageNo(this.finalPageNo);
    }
}
