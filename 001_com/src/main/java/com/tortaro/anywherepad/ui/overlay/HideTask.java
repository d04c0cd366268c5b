/*
 * Task run on the UI thread for HideTimer: it hides the controller's notice and calls
 * onPageCountChanged(false), unless the timer's owner has been cleared.
 */
package com.tortaro.anywherepad.ui.overlay;

class HideTask implements Runnable {

	final HideTimer timer;

    HideTask(HideTimer hideTimer) {
        this.timer = hideTimer;
    }

    @Override
    public void run() {
        if (timer.owner != null) {
            timer.owner.setNoticeVisible(false);
            timer.owner.onPageCountChanged(false);
        }
    }
}
