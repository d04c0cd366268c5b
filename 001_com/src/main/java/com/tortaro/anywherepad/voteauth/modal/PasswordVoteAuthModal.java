package com.tortaro.anywherepad.voteauth.modal;

import com.tortaro.anywherepad.resolution.ResolutionEventType;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.data.Voter;
import com.tortaro.anywherepad.resolution.network.request.ValidatePasswordRequest;
import com.tortaro.anywherepad.resolution.session.VoteSession;
import com.tortaro.anywherepad.resolution.ui.vote.VoteProgress;
import com.tortaro.anywherepad.text.ExtraMessages;
import com.tortaro.anywherepad.text.Messages;
import com.tortaro.anywherepad.ui.widget.ModalButton;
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
   * Null until buildForm runs. Package-visible for the button listeners.
   */
  PasswordPanel passwordPanel;

  public PasswordVoteAuthModal(VoteSession session, String voteId, Voter voter,
      VoteOption voteType, String notes) {
    super(session, voteId, voter, voteType, notes);
  }

  @Override
  protected void buildForm(Composite parent) {
    passwordPanel = new PasswordPanel(parent);
    // value is the entered password, sent with the vote details for validation.
    passwordPanel.addSubmitListener(value -> {
      VoteProgress.show(ExtraMessages.RESOLUTION_DASHBOARD_SUBMIT_VOTE.text());
      Application.raiseEvent(Events
          .newNetworkEvent(ResolutionEventType.VOTE_AUTH_VALIDATE_PASSWORD,
              new ValidatePasswordRequest(getVoteId(), getVoter(), getVoteType(), getNotes(),
                  value, getSession()))
          .build());
    });
  }

  @Override
  protected void buildButtons() {
    addStandardButtons();
    // Here OK is the second button and Cancel the first, unlike the OTP modal.
    ModalButton voteButton =
        createSecondButton(
            Messages.BUTTON_OK);
    ModalButton cancelButton =
        createFirstButton(
            Messages.BUTTON_CANCEL);
    voteButton.addSelectionListener(new PasswordSubmitListener(this));
    cancelButton.addSelectionListener(new PasswordCancelListener(this));
  }

  @Override
  protected String getModalId() {
    return PASSWORD_MODAL_ID;
  }

  @Override
  protected void onOpen2() {
    super.onOpen2();
    // passwordPanel exists here because buildForm has already run.
    passwordPanel.focusPassword();
  }
}
