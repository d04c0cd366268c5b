package com.tortaro.anywherepad.L.widgets.thread;

class ViewRefreshTask implements Runnable {

  final ConversationThreadPresenter owner;

  ViewRefreshTask(final ConversationThreadPresenter owner) {
    this.owner = owner;
  }

  /**
   * Scheduled through runOnUi; does nothing once the view is disposed, and stops any recording
   * before focusing the input.
   */
  @Override
  public void run() {
    if (owner.view2.isDisposed()) {
      return;
    }
    if (owner.view2.isVoiceRecording()) {
      owner.view2.stopVoiceRecording();
    }
    if (!owner.view2.isReadOnly()) {
      // put focus on input field after sending a memo
      owner.view2.focusInput();
    }
  }

}
