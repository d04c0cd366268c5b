/*
 * Base dialog shown while a vote is being cast, asking the user to confirm their identity. It is
 * parented to the main shell and registered as a view under the subclass's modal id when built,
 * then removed from the view manager when disposed. buildContent lays out the vote details first,
 * then the subclass form and buttons, and fills the labels last. Cancelling or closing raises a
 * close event and, for the user's own vote, also a revert event. canHandle accepts only the viewer
 * page whose id matches the vote id.
 */
package com.tortaro.anywherepad.voteauth.modal;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.anywherepad.E.e.event.ResolutionKeyEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionVoterEvent;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.dialog.BaseModal;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.pad.page.index.Page;
import com.tortaro.text.wrap.TextWrapper2;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Represents the step when casting a vote. Asks the user to confirm their identity.
 *
 */
public abstract class VoteAuthModal extends BaseModal {

  private final String voteId;

  private final Voter2 voter;

  private final VoteOption voteType;

  private final String notes;

  private final CastVoteRequest session;

  /**
   * Scaled gap between a label and its value; it is also subtracted from the width available for a
   * wrapped value.
   */
  private final int padding = DisplayScale.scale(10);

  private Label inputLabel;

  private Label inputValue;

  private Label voteValue;

  private Label notesLabel;

  private Label notesValue;

  VoteAuthModal(CastVoteRequest session, String voteId, Voter2 voter, VoteOption voteType, String notes) {
    super(SwtUtils.getMainShell());
    // session and voter must not be null and throw NullPointerException if they are; voteId,
    // voteType and notes are stored unchecked.
    this.session = Objects.requireNonNull(session);
    this.voteId = voteId;
    this.voter = Objects.requireNonNull(voter);
    this.voteType = voteType;
    this.notes = notes;

    // This calls a subclass override from inside the constructor, so getModalId must not depend on
    // subclass fields, which are not yet set.
    Application.registerView(getModalId(), this);
  }

  @Override
  protected void buildContent(Composite parent) {
    GridLayout mainContainerLayout = SwtUiUtils.createGridLayout(1);
    mainContainerLayout.verticalSpacing = DisplayScale.scale(15);
    parent.setLayout(mainContainerLayout);

    parent.setBackground(getHostControl().getBackground());
    // INHERIT_DEFAULT makes child controls take the host background set on the line above.
    parent.setBackgroundMode(SWT.INHERIT_DEFAULT);

    // The order matters: updateLabels measures the buttons made by buildButtons and reads the
    // labels made by addVoteFields, so it must run last.
    addVoteFields(parent);
    buildForm(parent);
    buildButtons();
    updateLabels();
  }

  private void addVoteFields(Composite parent) {
    Composite field = new Composite(parent, SWT.NONE);
    GridLayout fieldLayout = SwtUiUtils.createGridLayout(2);
    fieldLayout.horizontalSpacing = padding;
    field.setLayout(fieldLayout);
    GridData fieldGridData = SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, true);
    fieldGridData.horizontalAlignment = SWT.LEFT;
    field.setLayoutData(fieldGridData);

    // Do not display input identity for own vote
    if (!voter.getUserId().equals(AppContext.getLoginUser().getUserId())) {
      // When the row is skipped, inputLabel and inputValue stay null, and updateLabels checks for
      // that.
      inputLabel = new Label(field, SWT.NONE);
      inputLabel.setFont(SwtUiUtils.getLabelFont());
      inputLabel.setText(UiText.INPUT_FOR_LABEL.getText());
      inputLabel.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));

      inputValue = new Label(field, SWT.NONE);
      inputValue.setFont(SwtUiUtils.getLabelFont());
      inputValue.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));
    }

    Label voteTypeLabel = new Label(field, SWT.NONE);
    voteTypeLabel.setFont(SwtUiUtils.getLabelFont());
    voteTypeLabel.setText(UiText.VOTE_LABEL.getText());
    voteTypeLabel.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));

    // Value labels are left empty here; updateLabels fills them once the width is known.
    voteValue = new Label(field, SWT.NONE);
    voteValue.setFont(SwtUiUtils.getLabelFont());
    voteValue.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));

    // The notes row exists only for non-empty notes, so notesLabel and notesValue may be null.
    if (StringUtils.isNotEmpty(notes)) {
      notesLabel = new Label(field, SWT.NONE);
      notesLabel.setFont(SwtUiUtils.getLabelFont());
      notesLabel.setText(UiText.VOTE_NOTES_LABEL.getText());
      notesLabel.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));

      notesValue = new Label(field, SWT.NONE);
      notesValue.setFont(SwtUiUtils.getLabelFont());
      notesValue.setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));
    }
  }

  protected abstract void buildForm(Composite parent);

  protected abstract void buildButtons();

  @Override
  protected void onShellClosing(ShellEvent event) {
    // Closing the shell is handled the same way as the Cancel button.
    cancelVote();
  }

  protected void cancelVote() {
    Application.raiseEvent(Events
        .newUIEvent(VotingEvent.CLOSE_VOTE_AUTH_MODAL, new ResolutionKeyEvent(getModalId()), IModel.class)
        .build());
    // Cancel the current vote operation only if it's own vote
    if (voter.getUserId().equals(AppContext.getLoginUser().getUserId())) {
      Application.raiseEvent(Events
          .newUIEvent(VotingEvent.REVERT_CAST_VOTE, new ResolutionVoterEvent(voteId, voter), IModel.class)
          .build());
    }
  }

  public void updateLabels() {
    // A value wraps at the button width minus its label's width and the padding. For example, with
    // a 300 px width, a 60 px label and 10 px of padding, the text wraps at 230 px.
    int labelWidth = computeLabelWidth();
    if (inputValue != null) {
      int textWidth = inputLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
      // Ampersands are escaped because SWT labels treat & as a mnemonic marker.
      inputValue.setText(TextWrapper2.createSWT(inputValue.getFont(), labelWidth - textWidth - padding).build()
          .wrap(SwtUiUtils.escapeAmpersand(voter.getDisplayName())));
    }

    voteValue.setText(voteType.getDescription());

    if (notesValue != null) {
      int textWidth = notesLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
      // Notes are limited to three wrapped lines.
      notesValue.setText(
          TextWrapper2.createSWT(notesValue.getFont(), labelWidth - textWidth - padding).maxLines(3).build()
              .wrap(SwtUiUtils.escapeAmpersand(notes)));
    }
  }

  protected int computeLabelWidth() {
    // Takes the wider of the two buttons' preferred widths; for example, 120 and 90 give 120. Both
    // buttons must already exist, so this works only after buildButtons.
    return Math.max(firstButton.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, secondButton.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(UiText.VERIFY_IDENTITY.getText());
    // Undoes, on dispose, the registerView call made in the constructor.
    newShell.addDisposeListener(ev -> Application.getLiaison().getViewManager().removeView(getModalId()));
  }

  @Override
  public void reset() {
    // Reset closes the modal.
    super.closeModal();
  }

  @Override
  public boolean isReady() {
    return !isDismissed();
  }

  @Override
  public boolean canHandle(DocumentViewerData viewerData) {
    // Only handles the vote of the page currently in view
    int selectedPage = AppContext.getSelectedPageIndex();
    // A selected index of 0 or less falls back to the viewer's default index; for example,
    // selected page 0 uses getDefaultIndex(), while selected page 3 uses 3.
    int pageIndex = selectedPage > 0 ? selectedPage : viewerData.getDefaultIndex();
    Page viewerPage = viewerData.getPage(pageIndex);
    // False when there is no page at that index or when its id differs from voteId.
    return viewerPage != null && voteId.equals(viewerPage.getId());
  }

  /**
   * These accessors let subclasses build their event payloads from the stored vote data.
   */
  protected CastVoteRequest getSession() {
    return session;
  }

  protected abstract String getModalId();

  protected String getVoteId() {
    return voteId;
  }

  protected Voter2 getVoter() {
    return voter;
  }

  protected VoteOption getVoteType() {
    return voteType;
  }

  protected String getNotes() {
    return notes;
  }

}
