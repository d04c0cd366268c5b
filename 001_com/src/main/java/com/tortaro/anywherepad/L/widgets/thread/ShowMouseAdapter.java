/*
 * On mouse release, calls the owner's fireActions.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ShowMouseAdapter extends MouseAdapter {
  final ConversationThreadPanel3 owner;

  ShowMouseAdapter(ConversationThreadPanel3 owner) {
    this.owner = owner;
  }

  @Override
  public void mouseUp(MouseEvent me) {
    owner.fireActions();
  }
}
