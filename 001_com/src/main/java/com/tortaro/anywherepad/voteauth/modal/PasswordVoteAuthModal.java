/*
 * Confirms a vote with a password. buildForm creates a PasswordPanel whose submit listener shows a
 * wait window and raises a validate-password network event. The event carries the entered value
 * together with the vote id, voter, option, notes and request. The OK button submits the panel,
 * and Cancel goes through cancelVote.
 */
package com.tortaro.anywherepad.voteauth.modal;

import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.data.ResolutionLabeledTargetData;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionWaitWindow;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.authentication.PasswordPanel;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import org.eclipse.swt.widgets.Composite;

/**
 * Asks the user to enter their password when casting a vote.
 *
 */
public class PasswordVoteAuthModal extends VoteAuthModal {

  public static final String PASSWORD_MODAL_ID = "VOTE_AUTH_PASSWORD_MODAL";

  /**
   * Null until buildForm runs; the OK listener and onDialogOpened both need the panel to have been
   * built first.
   */
  PasswordPanel passwordPanel;

  public PasswordVoteAuthModal(CastVoteRequest session, String voteId, Voter2 voter,
      VoteOption voteType, String notes) {
    super(session, voteId, voter, voteType, notes);
  }

  @Override
  protected void buildForm(Composite parent) {
    passwordPanel = new PasswordPanel(parent);
    passwordPanel.addSubmitListener(value -> {
      ResolutionWaitWindow.showFor(MessageKey.RESOLUTION_DASHBOARD_SUBMIT_VOTE.getText());
      Application.raiseEvent(Events
          .newNetworkEvent(VotingEvent.VOTE_AUTH_VALIDATE_PASSWORD,
              new ResolutionLabeledTargetData(getVoteId(), getVoter(), getVoteType(), getNotes(),
                  value, getSession()))
          .build());
    });
  }

  @Override
  protected void buildButtons() {
    addStandardButtons();
    // OK takes the second button slot and Cancel takes the first.
    StyledButton voteButton =
        createSecondButton(
            UiText.BUTTON_OK);
    StyledButton cancelButton =
        createFirstButton(
            UiText.BUTTON_CANCEL);
    voteButton.addSelectionListener(new PasswordSubmitListener(this));
    cancelButton.addSelectionListener(new PasswordCancelListener(this));
  }

  @Override
  protected String getModalId() {
    return PASSWORD_MODAL_ID;
  }

  @Override
  protected void onDialogOpened() {
    super.onDialogOpened();
    // Puts focus in the password field once the dialog is open, after the base class has done its
    // own handling.
    passwordPanel.focusPassword();
  }
}
