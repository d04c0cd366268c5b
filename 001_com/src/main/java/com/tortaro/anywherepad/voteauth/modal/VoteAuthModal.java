package com.tortaro.anywherepad.voteauth.modal;

import com.tortaro.anywherepad.app.AppState;
import com.tortaro.anywherepad.resolution.ResolutionEventType;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.data.Voter;
import com.tortaro.anywherepad.resolution.session.VoteSession;
import com.tortaro.anywherepad.resolution.ui.model.ModalModel;
import com.tortaro.anywherepad.resolution.ui.model.RevertVoteModel;
import com.tortaro.anywherepad.text.Messages;
import com.tortaro.anywherepad.ui.dialog.BaseModal;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.ShellUtils;
import com.tortaro.anywherepad.viewer.data.ViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.core.document.viewer.page.ViewerPage;
import com.tortaro.core.swt.text.fit.TextFitter;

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

  private final Voter voter;

  private final VoteOption voteType;

  private final String notes;

  private final VoteSession session;

  private final int padding = DisplayScale.scale(10);

  private Label inputLabel;

  private Label inputValue;

  private Label voteValue;

  private Label notesLabel;

  private Label notesValue;

  /**
   * session and voter must not be null; voteId, voteType and notes are not checked. getModalId()
   * is called from here, before subclass fields are set, so it must return a constant.
   */
  VoteAuthModal(VoteSession session, String voteId, Voter voter, VoteOption voteType, String notes) {
    super(ShellUtils.getMainShell());
    this.session = Objects.requireNonNull(session);
    this.voteId = voteId;
    this.voter = Objects.requireNonNull(voter);
    this.voteType = voteType;
    this.notes = notes;

    Application.registerView(getModalId(), this);
  }

  /**
   * Order matters: buildButtons must run before updateLabels, because label widths are measured
   * from firstButton and secondButton.
   */
  @Override
  protected void buildContent(Composite parent) {
    GridLayout mainContainerLayout = UiUtils.createGridLayout(1);
    mainContainerLayout.verticalSpacing = DisplayScale.scale(15);
    parent.setLayout(mainContainerLayout);

    parent.setBackground(getHostControl().getBackground());
    parent.setBackgroundMode(SWT.INHERIT_DEFAULT);

    addVoteFields(parent);
    buildForm(parent);
    buildButtons();
    updateLabels();
  }

  private void addVoteFields(Composite parent) {
    Composite field = new Composite(parent, SWT.NONE);
    GridLayout fieldLayout = UiUtils.createGridLayout(2);
    fieldLayout.horizontalSpacing = padding;
    field.setLayout(fieldLayout);
    GridData fieldGridData = UiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, true);
    fieldGridData.horizontalAlignment = SWT.LEFT;
    field.setLayoutData(fieldGridData);

    // Do not display input identity for own vote
    if (!voter.getUserId().equals(AppState.getCurrentUser().getUserId())) {
      // For own vote inputLabel and inputValue stay null; updateLabels checks inputValue for that.
      inputLabel = new Label(field, SWT.NONE);
      inputLabel.setFont(UiUtils.getLabelFont());
      inputLabel.setText(Messages.INPUT_FOR_LABEL.text());
      inputLabel.setLayoutData(UiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));

      inputValue = new Label(field, SWT.NONE);
      inputValue.setFont(UiUtils.getLabelFont());
      inputValue.setLayoutData(UiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));
    }

    Label voteTypeLabel = new Label(field, SWT.NONE);
    voteTypeLabel.setFont(UiUtils.getLabelFont());
    voteTypeLabel.setText(Messages.VOTE_LABEL.text());
    voteTypeLabel.setLayoutData(UiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));

    voteValue = new Label(field, SWT.NONE);
    voteValue.setFont(UiUtils.getLabelFont());
    voteValue.setLayoutData(UiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));

    // Null or empty notes leave notesLabel and notesValue null, so no notes row is shown.
    if (StringUtils.isNotEmpty(notes)) {
      notesLabel = new Label(field, SWT.NONE);
      notesLabel.setFont(UiUtils.getLabelFont());
      notesLabel.setText(Messages.VOTE_NOTES_LABEL.text());
      notesLabel.setLayoutData(UiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));

      notesValue = new Label(field, SWT.NONE);
      notesValue.setFont(UiUtils.getLabelFont());
      notesValue.setLayoutData(UiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, false));
    }
  }

  protected abstract void buildForm(Composite parent);

  protected abstract void buildButtons();

  @Override
  protected void onShellClosing(ShellEvent event) {
    cancelVote();
  }

  /**
   * Shared by shell closing and the Cancel buttons. The close event is always raised; the revert
   * is raised only when the voter is the current user.
   */
  protected void cancelVote() {
    Application.raiseEvent(Events
        .newUIEvent(ResolutionEventType.CLOSE_VOTE_AUTH_MODAL, new ModalModel(getModalId()), IModel.class)
        .build());
    // Cancel the current vote operation only if it's own vote
    if (voter.getUserId().equals(AppState.getCurrentUser().getUserId())) {
      Application.raiseEvent(Events
          .newUIEvent(ResolutionEventType.REVERT_CAST_VOTE, new RevertVoteModel(voteId, voter), IModel.class)
          .build());
    }
  }

  /**
   * Each value gets the widest button's width minus its label's width and padding. With buttons
   * 120 and 150, a label 40 wide and padding 10, the name is fitted into 100 px.
   */
  public void updateLabels() {
    int labelWidth = computeLabelWidth();
    if (inputValue != null) {
      int textWidth = inputLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
      inputValue.setText(TextFitter.builder(inputValue.getFont(), labelWidth - textWidth - padding).build()
          .fit(voter.getDisplayName()));
    }

    // voteType must be non-null by now, since the constructor does not check it.
    voteValue.setText(voteType.getLabel());

    if (notesValue != null) {
      int textWidth = notesLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
      // Notes are fitted to at most three lines.
      notesValue.setText(
          TextFitter.builder(notesValue.getFont(), labelWidth - textWidth - padding).maxLines(3).build()
              .fit(UiUtils.formatText(notes)));
    }
  }

  /**
   * Width of the wider of the two buttons; both must already be created.
   */
  protected int computeLabelWidth() {
    return Math.max(firstButton.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, secondButton.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(Messages.VERIFY_IDENTITY.text());
    // Removes the view registered in the constructor, so it is dropped on any dispose path.
    newShell.addDisposeListener(ev -> Application.getLiaison().getViewManager().removeView(getModalId()));
  }

  @Override
  public void reset() {
    super.closeModal();
  }

  @Override
  public boolean isReady() {
    return !isDismissed();
  }

  /**
   * A selected page index of 0 or less falls back to the viewer's default index. Returns false
   * when that page does not exist.
   */
  @Override
  public boolean canHandle(ViewerData viewerData) {
    // Only handles the vote of the page currently in view
    int selectedPage = AppState.getSelectedPageIndex();
    int pageIndex = selectedPage > 0 ? selectedPage : viewerData.getDefaultIndex();
    ViewerPage viewerPage = viewerData.getPage(pageIndex);
    return viewerPage != null && voteId.equals(viewerPage.getId());
  }

  protected VoteSession getSession() {
    return session;
  }

  protected abstract String getModalId();

  protected String getVoteId() {
    return voteId;
  }

  protected Voter getVoter() {
    return voter;
  }

  protected VoteOption getVoteType() {
    return voteType;
  }

  protected String getNotes() {
    return notes;
  }

}
