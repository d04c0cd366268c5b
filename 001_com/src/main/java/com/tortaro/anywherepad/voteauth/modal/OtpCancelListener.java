/*
 * Listens for clicks on the OTP modal's Cancel button and runs the modal's cancelVote, the same
 * path as closing the window.
 */
package com.tortaro.anywherepad.voteauth.modal;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OtpCancelListener extends SelectionAdapter {

  final OtpVoteAuthModal modal;

  OtpCancelListener(OtpVoteAuthModal voteAuthModal) {
    modal = voteAuthModal;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    modal.cancelVote();
  }
}
