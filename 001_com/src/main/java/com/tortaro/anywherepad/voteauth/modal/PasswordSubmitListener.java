/*
 * Listens for clicks on the password modal's OK button and calls submit on the modal's password
 * panel. The panel exists only after buildForm has run.
 */
package com.tortaro.anywherepad.voteauth.modal;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasswordSubmitListener extends SelectionAdapter {

  final PasswordVoteAuthModal modal;

  PasswordSubmitListener(PasswordVoteAuthModal voteAuthModal) {
    modal = voteAuthModal;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    modal.passwordPanel.submit();
  }
}
