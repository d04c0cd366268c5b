/*
 * Keeps the owner's ready flag equal to whether the watched control has focus: true on focus
 * gained, false on focus lost.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusStateAdapter extends FocusAdapter {
  final ConversationThreadPanel3 owner;

  FocusStateAdapter(ConversationThreadPanel3 owner) {
    this.owner = owner;
  }

  @Override
  public void focusGained(FocusEvent e) {
    owner.ready = true;
  }

  @Override
  public void focusLost(FocusEvent e) {
    owner.ready = false;
  }
}
