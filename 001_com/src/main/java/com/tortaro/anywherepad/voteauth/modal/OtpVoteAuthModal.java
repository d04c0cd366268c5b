/*
 * Confirms a vote with an SMS code. An SmsCodePanel shows the code entry and a countdown, and this
 * modal turns the panel's callbacks into network events. When the code expires, a resend event is
 * raised; when a code is submitted, a verify event is raised. Both events carry the vote id,
 * voter, option, notes and request, and a wait window is shown while they run. setOtpDisplay
 * passes the code, hint and timer to the panel, updateLabels sizes the countdown to the buttons,
 * and disposing the shell stops the countdown.
 */
package com.tortaro.anywherepad.voteauth.modal;

import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.data.ResolutionTargetData;
import com.tortaro.anywherepad.resolution.data.ResolutionCodedTargetData;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionWaitWindow;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.authentication.SmsCodePanel;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user to enter the OTP code sent via SMS when casting a vote.
 *
 */
public class OtpVoteAuthModal extends VoteAuthModal {

  public static final String OTP_MODAL_ID = "VOTE_AUTH_OTP_MODAL";

  /**
   * Created together with the modal rather than in buildForm, so the constructor can attach
   * callbacks before any controls exist.
   */
  final SmsCodePanel otpPanel = new SmsCodePanel();

  public OtpVoteAuthModal(CastVoteRequest session, String voteId, Voter2 voter, VoteOption voteType,
      String notes) {
    super(session, voteId, voter, voteType, notes);
    // Runs after super, which has already registered this modal as a view under OTP_MODAL_ID.
    registerCallbacks(session, voteId, voter, voteType, notes);
  }

  private void registerCallbacks(CastVoteRequest session, String voteId, Voter2 voter, VoteOption voteType,
      String notes) {
    // When the code expires, a new code is requested; the vote is not cancelled.
    otpPanel.setExpiryCallback(() -> {
      ResolutionWaitWindow.showFor(UiText.SMS_ACTIVITY_RESENDING_CODE.getText());
      Application.raiseEvent(Events.newNetworkEvent(
          VotingEvent.VOTE_AUTH_RESEND_SMS,
          new ResolutionTargetData(voteId, voter, voteType, notes, session))
          .build());
    });
    // value is the code the user entered; it is sent with the vote data for the verify step.
    otpPanel.addSubmitListener(value -> {
      ResolutionWaitWindow.showFor(MessageKey.RESOLUTION_DASHBOARD_SUBMIT_VOTE.getText());
      Application.raiseEvent(Events.newNetworkEvent(VotingEvent.VOTE_AUTH_VERIFY_SMS,
          new ResolutionCodedTargetData(voteId, voter, voteType, notes, session, value)).build());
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
    addStandardButtons();
    // The resend link takes the first button slot and Cancel takes the second.
    StyledButton reSendLinkButton = createFirstButton(MessageKey.SMS_2FA_RESEND_LINK);
    StyledButton cancelButton = createSecondButton(UiText.BUTTON_CANCEL);

    reSendLinkButton.addSelectionListener(new OtpResendLinkListener(this));
    cancelButton.addSelectionListener(new OtpCancelListener(this));
  }

  public void setOtpDisplay(String sms, String smsHint, int timer) {
    otpPanel.reset(sms, smsHint, timer);
  }

  @Override
  public void updateLabels() {
    int buttonWidth = computeLabelWidth();
    // The countdown is sized to the wider of the two buttons before the base class wraps its
    // labels.
    otpPanel.updateCountdown(buttonWidth);
    super.updateLabels();
  }

  @Override
  protected void onDialogOpened() {
    super.onDialogOpened();
    otpPanel.copyCode();
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    // Stops the countdown when the shell is disposed, so it does not keep running after the modal
    // is gone.
    newShell.addDisposeListener(event -> otpPanel.stopCountdown());
  }
}
