/*
 * Selection listener for the Send button that runs the dialog's full check-and-send flow, the same
 * one the Return key triggers.
 */
package com.tortaro.invite;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InviteSendListener extends SelectionAdapter {
  final InviteDialog dialog;

  InviteSendListener(InviteDialog inviteDialog) {
    dialog = inviteDialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    dialog.sendInvites();
  }
}
