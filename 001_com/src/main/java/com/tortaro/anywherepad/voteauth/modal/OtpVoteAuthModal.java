package com.tortaro.anywherepad.voteauth.modal;

import com.tortaro.anywherepad.resolution.ResolutionEventType;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.data.Voter;
import com.tortaro.anywherepad.resolution.network.request.ResendSmsRequest;
import com.tortaro.anywherepad.resolution.network.request.VerifySmsRequest;
import com.tortaro.anywherepad.resolution.session.VoteSession;
import com.tortaro.anywherepad.resolution.ui.vote.VoteProgress;
import com.tortaro.anywherepad.text.ExtraMessages;
import com.tortaro.anywherepad.text.Messages;
import com.tortaro.anywherepad.ui.widget.ModalButton;
import com.tortaro.anywherepad.ui.widget.auth.OtpPanel;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user to enter the OTP code sent via SMS when casting a vote.
 *
 */
public class OtpVoteAuthModal extends VoteAuthModal {

  /**
   * Used as the view id and in the close-modal event.
   */
  public static final String OTP_MODAL_ID = "VOTE_AUTH_OTP_MODAL";

  /**
   * Field initialisers run only after the super constructor returns, so nothing reached from
   * VoteAuthModal's constructor may use otpPanel. Package-visible for the listeners.
   */
  final OtpPanel otpPanel = new OtpPanel();

  public OtpVoteAuthModal(VoteSession session, String voteId, Voter voter, VoteOption voteType,
      String notes) {
    super(session, voteId, voter, voteType, notes);
    // Must follow super(), once otpPanel exists.
    registerCallbacks(session, voteId, voter, voteType, notes);
  }

  private void registerCallbacks(VoteSession session, String voteId, Voter voter, VoteOption voteType,
      String notes) {
    // On code expiry, requests a new SMS with the same vote details.
    otpPanel.setExpiryCallback(() -> {
      VoteProgress.show(Messages.SMS_ACTIVITY_RESENDING_CODE.text());
      Application.raiseEvent(Events.newNetworkEvent(
          ResolutionEventType.VOTE_AUTH_RESEND_SMS,
          new ResendSmsRequest(voteId, voter, voteType, notes, session))
          .build());
    });
    // value is the entered code, sent with the vote details for verification.
    otpPanel.addSubmitListener(value -> {
      VoteProgress.show(ExtraMessages.RESOLUTION_DASHBOARD_SUBMIT_VOTE.text());
      Application.raiseEvent(Events.newNetworkEvent(ResolutionEventType.VOTE_AUTH_VERIFY_SMS,
          new VerifySmsRequest(voteId, voter, voteType, notes, session, value)).build());
    });
  }

  @Override
  protected String getModalId() {
    return OTP_MODAL_ID;
  }

  @Override
  protected void buildForm(Composite parent) {
    otpPanel.createControls(parent);
  }

  @Override
  protected void buildButtons() {
    // addStandardButtons must come before createFirstButton and createSecondButton.
    addStandardButtons();
    ModalButton reSendLinkButton = createFirstButton(ExtraMessages.SMS_2FA_RESEND_LINK);
    ModalButton cancelButton = createSecondButton(Messages.BUTTON_CANCEL);

    reSendLinkButton.addSelectionListener(new OtpResendLinkListener(this));
    cancelButton.addSelectionListener(new OtpCancelListener(this));
  }

  public void setOtpDisplay(String sms, String smsHint, int timer) {
    otpPanel.reset(sms, smsHint, timer);
  }

  @Override
  public void updateLabels() {
    // The countdown is sized to the button width before the base labels are refitted.
    int buttonWidth = computeLabelWidth();
    otpPanel.updateCountdown(buttonWidth);
    super.updateLabels();
  }

  @Override
  protected void onOpen2() {
    super.onOpen2();
    otpPanel.copyCode();
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    // Stops the countdown so it does not keep running after the shell is gone.
    newShell.addDisposeListener(event -> otpPanel.stopCountdown());
  }
}
