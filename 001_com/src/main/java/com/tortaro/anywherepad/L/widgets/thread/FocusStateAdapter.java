package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * ready is true exactly while the watched control holds focus.
 */
class FocusStateAdapter extends FocusAdapter {
  final ConversationThreadPanel3 owner;

  FocusStateAdapter(ConversationThreadPanel3 owner) {
    this.owner = owner;
  }

  @Override
  public void focusGained(FocusEvent arg0) {
    owner.ready = true;
  }

  @Override
  public void focusLost(FocusEvent arg0) {
    owner.ready = false;
  }
}
