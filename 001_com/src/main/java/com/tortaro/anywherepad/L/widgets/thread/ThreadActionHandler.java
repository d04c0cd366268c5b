/*
 * Turns any action callback from the thread view into a call that disables sending on that view.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.callbacks.ActionListener;

class ThreadActionHandler implements ActionListener {

  final ConversationThreadPresenter owner;

  ThreadActionHandler(final ConversationThreadPresenter owner) {
    this.owner = owner;
  }

  @Override
  public void onAction() {
    owner.threadView.disableSending();
  }
}
