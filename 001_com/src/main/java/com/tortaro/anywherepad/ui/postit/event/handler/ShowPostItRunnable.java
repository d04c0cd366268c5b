/*
 * Shows the post-it through its controller on the UI thread with the requested focus behaviour,
 * then releases the optional semaphore passed in by ShowPostItHandler.
 */
package com.tortaro.anywherepad.ui.postit.event.handler;

import com.tortaro.anywherepad.ui.postit2.PostItController;

import java.util.concurrent.Semaphore;

class ShowPostItRunnable implements Runnable {

    final PostItController postItController;
    final ShowPostItHandler owner;

    ShowPostItRunnable(final ShowPostItHandler owner, final PostItController postItController, final boolean retainFocus, final Semaphore blocker) {
        this.postItController = postItController;
        this.retainFocus = retainFocus;
        this.blocker = blocker;
        this.owner = owner;
    }

    final boolean retainFocus;
    final Semaphore blocker;

    @Override
    public void run() {
        try {
            // The retainFocus value comes unchanged from the event data's "retainFocus" entry.
            postItController.show(retainFocus);
        } finally {
            // Released in finally so that a waiting thread wakes even if show throws.
            if (this.blocker != null) {
                this.blocker.release();
            }
        }
    }
}
