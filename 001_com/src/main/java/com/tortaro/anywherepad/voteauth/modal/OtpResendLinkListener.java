/*
 * Listens for clicks on the OTP modal's resend link and calls restartOrResume on the modal's SMS
 * code panel.
 */
package com.tortaro.anywherepad.voteauth.modal;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OtpResendLinkListener extends SelectionAdapter {

  final OtpVoteAuthModal modal;

  OtpResendLinkListener(OtpVoteAuthModal voteAuthModal) {
    modal = voteAuthModal;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    modal.otpPanel.restartOrResume();
  }
}
