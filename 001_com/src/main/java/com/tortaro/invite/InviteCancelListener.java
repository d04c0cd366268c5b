/*
 * Selection listener for the Cancel button that closes its invite dialog without sending anything.
 */
package com.tortaro.invite;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InviteCancelListener extends SelectionAdapter {
  final InviteDialog dialog;

  InviteCancelListener(InviteDialog inviteDialog) { dialog = inviteDialog; }

  @Override
  public void widgetSelected(SelectionEvent event) {
    dialog.close();
  }
}
