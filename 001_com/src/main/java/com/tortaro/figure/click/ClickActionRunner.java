/*
 * Runs the owning download-or-view handler's click action when invoked, for use as a menu
 * callback.
 */
package com.tortaro.figure.click;

class ClickActionRunner implements Runnable {
    final DownloadOrViewClickHandler owner;

    ClickActionRunner(DownloadOrViewClickHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.performAction();
    }
}
