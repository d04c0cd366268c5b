/*
 * After a successful save, returns to the conversation list when reload is set, otherwise to the
 * thread view.
 */
package com.tortaro.anywherepad.conversation.widgets;

class PostSaveRunnable implements Runnable {

    final SaveCallback callback;

    PostSaveRunnable(SaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.reload) {
            callback.presenter.showConversationList();
        } else {
            callback.presenter.showThread(null);
        }
    }
}
