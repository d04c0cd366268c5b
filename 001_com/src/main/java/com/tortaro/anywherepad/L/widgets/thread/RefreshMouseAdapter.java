/*
 * On mouse release, calls the owner's startVoiceRecording.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RefreshMouseAdapter extends MouseAdapter {
  final ConversationThreadPanel3 owner;

  RefreshMouseAdapter(ConversationThreadPanel3 owner) {
    this.owner = owner;
  }

  @Override
  public void mouseUp(MouseEvent me) {
    owner.startVoiceRecording();
  }
}
