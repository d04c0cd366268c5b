/*
 * On mouse release, calls the owner's notifyRefreshListeners with false, where ExpandMouseAdapter
 * passes true.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CollapseMouseAdapter extends MouseAdapter {
  final ConversationThreadPanel3 owner;

  CollapseMouseAdapter(ConversationThreadPanel3 owner) {
    this.owner = owner;
  }

  @Override
  public void mouseUp(MouseEvent me) {
    owner.notifyRefreshListeners(false);
  }
}
