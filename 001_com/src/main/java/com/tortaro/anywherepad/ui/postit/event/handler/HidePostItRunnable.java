/*
 * Runs on the UI thread for HidePostItHandler and calls refresh on the resolved controller, which
 * is all this runnable does.
 */
package com.tortaro.anywherepad.ui.postit.event.handler;

import com.tortaro.anywherepad.ui.postit2.PostItController;

class HidePostItRunnable implements Runnable {

    final PostItController postItController;
    final HidePostItHandler owner;

    /** Create new instance. */
    HidePostItRunnable(final HidePostItHandler owner, final PostItController postItController) {
        this.postItController = postItController;
        this.owner = owner;
    }

    @Override
    public void run() {
        postItController.refresh();
    }

}
