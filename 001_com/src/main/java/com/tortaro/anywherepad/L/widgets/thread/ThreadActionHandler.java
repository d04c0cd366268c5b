package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.callbacks.ActionListener2;

class ThreadActionHandler implements ActionListener2 {

  final ConversationThreadPresenter owner;

  ThreadActionHandler(final ConversationThreadPresenter owner) {
    this.owner = owner;
  }

  /**
   * Only disables sending in the view; nothing is sent here.
   */
  @Override
  public void onAction() {
    owner.view2.disableSending();
  }
}
