/*
 * Performs the hide for PostItPoofHandler on the UI thread and then releases the caller's
 * semaphore, whether or not the hide succeeds.
 */
package com.tortaro.anywherepad.ui.postit.event.handler;

import com.tortaro.anywherepad.ui.postit2.PostItController;

import java.util.concurrent.Semaphore;

class PostItPoofRunnable implements Runnable {
    final PostItPoofHandler owner;

    PostItPoofRunnable(final PostItPoofHandler owner, final Object data, final PostItController postItController, final Semaphore blocker) {
        this.data = data;
        this.postItController = postItController;
        this.blocker = blocker;
        this.owner = owner;
    }

    final Object data;
    final PostItController postItController;
    final Semaphore blocker;

    @Override
    public void run() {
        try {
            // A null flag means the withPoof key was absent, so the controller hides only if the
            // post-it is empty.
            if (data != null) {
                // The cast unboxes the stored value, so it must be a Boolean.
                this.postItController.hide((boolean) data);
            } else {
                this.postItController.hideIfEmpty();
            }
        } finally {
            // Released in finally so a waiting thread wakes even if hide or hideIfEmpty throws.
            if (blocker != null) {
                blocker.release();
            }
        }
    }
}
