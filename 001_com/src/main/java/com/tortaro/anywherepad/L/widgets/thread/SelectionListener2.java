/*
 * Passes the panel reported by ItemSelectCallback to the thread view as its selected panel.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.callbacks.ItemSelectCallback;

class SelectionListener2 implements ItemSelectCallback {

  final ConversationThreadPresenter owner;

  SelectionListener2(final ConversationThreadPresenter owner) {
    this.owner = owner;
  }

  @Override
  public void onItemSelected(final ConversationThreadPanel selected) {
    owner.threadView.setSelectedPanel(selected);
  }
}
