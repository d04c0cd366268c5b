/*
 * Runs after a memo is sent: if the thread view still exists, it stops any voice recording and,
 * unless the view is read-only, puts focus back on the input.
 */
package com.tortaro.anywherepad.L.widgets.thread;

class ViewRefreshTask implements Runnable {

  final ConversationThreadPresenter owner;

  ViewRefreshTask(final ConversationThreadPresenter owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.threadView.isDisposed()) {
      return;
    }
    if (owner.threadView.isVoiceRecording()) {
      owner.threadView.stopVoiceRecording();
    }
    if (!owner.threadView.isReadOnly()) {
      // put focus on input field after sending a memo
      owner.threadView.focusInput();
    }
  }

}
