/*
 * Waits four seconds on the thread that runs it, then queues SetLocalPageNoRunnable on the Swing
 * event thread. An interrupt only cuts the wait short; the page is still set.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.owlpad.screen.viewer.Viewer;

import javax.swing.SwingUtilities;

final class ScrollToPageAfterDelayRunnable implements Runnable {
    private final Viewer viewer;
    private final int finalPageNo;

    ScrollToPageAfterDelayRunnable(Viewer viewer, int finalPageNo) {
        this.viewer = viewer;
        this.finalPageNo = finalPageNo;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(4000L);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        SwingUtilities.invokeLater(new SetLocalPageNoRunnable(viewer, finalPageNo));
    }
}
