/*
 * Pauses 400 ms on whichever thread runs it, then sets the viewer's local page number. An
 * interrupt ends the pause early, but the page is still set.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.owlpad.screen.viewer.Viewer;

final class SetLocalPageNoAfterDelayRunnable implements Runnable {
    private final Viewer viewer;
    private final int finalPageNo;

    SetLocalPageNoAfterDelayRunnable(Viewer viewer, int finalPageNo) {
        this.viewer = viewer;
        this.finalPageNo = finalPageNo;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        viewer.getData().setLocalPageNo(this.finalPageNo);
    }
}
