/*
 * Shows a modal dialog in which one voter picks a vote option for a meeting and writes an optional
 * note. createContents builds the option buttons, the note field and the submit and cancel buttons
 * in that order, and submit, cancel and the change check later read the option group and note
 * field it creates. Submit validates the choice, may ask for confirmation and then casts the vote.
 * Cancel and a closing shell both run the optional close callback once closing goes ahead. The
 * original option and note are kept so the dialog can tell whether anything changed before it
 * closes.
 */
package com.tortaro.anywherepad.vote.dialog;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.service.ResolutionVoteHelper;
import com.tortaro.anywherepad.agendavote.dialogs.AbstractModalDialog;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.voteauth.button.VoteButtonGroup;
import com.tortaro.anywherepad.vote.ui.voters.ClickableVoteEntry;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.text.wrap.LineUtil;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class VoteDialog extends AbstractModalDialog {
    
    private static final int buttonWidth = LayoutDimension.RESOLUTION_VOTE_BUTTON_WIDTH.getDimension();
    /**
     * Width for three vote buttons side by side with two gaps between them; the note field uses
     * the same width.
     */
    private static final int contentWidth = (3 * buttonWidth)
    + (2 * horizontalSpacing);

    /**
     * The vote topic being voted
     */
    private Meeting vote;
    
    /**
     * The user doing the voting
     */
    private Voter2 user;
    private VoteOption originalOption;
    private String originalText;

    private Text noteText;
    private VoteButtonGroup<ClickableVoteEntry> optionGroup;
    
    private Runnable closeCallback;
    
    private boolean confirmOnSubmit;

    public VoteDialog(Meeting vote, Voter2 user, VoteOption originalOption,
            String originalText) {
        super(SwtUtils.getMainShell(), SWT.CLOSE);
        this.vote = vote;
        this.user = user;
        this.originalOption = originalOption;
        // Null becomes an empty string so the note field and the newline comparison in
        // isConfirmationRequired always get a non-null value.
        this.originalText = (originalText == null ? "" : originalText);
        this.optionGroup = new VoteButtonGroup<ClickableVoteEntry>();
    }

    @Override
    protected void createContents(Composite parent) {
        GridLayout parentLayout = SwtUiUtils.createSpacedGridLayout(1);
        parentLayout.verticalSpacing = 10;
        parent.setLayout(parentLayout);
        parent.setBackground(getContentComposite().getBackground());
        createOptions(parent);
        createNote(parent);
        createButtons();
    }

    private void createOptions(Composite parent) {
        createButtonBar(parent, (contentWidth + totalSpacing))
        .setBackground(getContentComposite().getBackground());
        // One column is added to the button bar per option, and the original option is selected
        // only after every entry has joined the group.
        for (VoteOption option : VoteOption.listOptions(vote.getVoteOptions())) {
            addOption(optionGroup, option);
        }
        optionGroup.selectByVoteType(originalOption);
    }
    
    private void addOption(VoteButtonGroup<ClickableVoteEntry> group, VoteOption option) {
        GridData data = SwtUiUtils.createGridData(0, 0, true, true);
        data.horizontalAlignment = SWT.CENTER;
        data.verticalAlignment = SWT.FILL;
        // Create the clickable vote entry.
        Control newVoteEntry = new ClickableVoteEntry(group, option, getButtonBar(), SWT.NONE).getValue();
        newVoteEntry.setLayoutData(data);
        newVoteEntry.setBackground(getButtonBar().getBackground());
        // Widens the button bar grid by one column so each option sits in its own column.
        addColumn();
    }

    private void createNote(Composite parent) {
        noteText = createTextField(parent, contentWidth).getInput();
        noteText.setMessage(UiText.RESOLUTION_VOTE_NOTE.getText());
        noteText.addPaintListener(new HintTextPainter(noteText.getFont()));
        noteText.addKeyListener(new SelectAllKeyListener(noteText));
        // Caps the note at 4000 characters; the field is sized to show seven lines.
        noteText.setTextLimit(4000);
        GridData noteData = new GridData(GridData.FILL_BOTH);
        noteData.widthHint = contentWidth;
        noteData.heightHint = (noteText.getLineHeight() * 7);
        noteText.setLayoutData(noteData);
        noteText.setText(originalText);
    }

    private void createButtons() {
        prepareButtons();
        StyledButton submit = createPrimaryButton(UiText.RESOLUTION_VOTE_SUBMIT);
        StyledButton cancel = createButton(UiText.RESOLUTION_VOTE_CANCEL);
        submit.addSelectionListener(new SubmitListener(this));
        cancel.addSelectionListener(new CancelListener(this));
    }
    
    final void submit() {
        String newText = noteText.getText();
        VoteOption newOption = selectedOption();
        // An invalid vote, or a declined confirmation prompt when confirmOnSubmit is set, returns
        // without casting; any prompt result other than 0 counts as declined.
        if (!ResolutionVoteHelper.isValidVote(vote, newOption, newText)) {
            return;
        } else if (confirmOnSubmit
                && (0 != ResolutionUi
                        .buildSubmitVotePrompt(null, newOption).open())) {
            return;
        }

        // The note is trimmed of surrounding whitespace before it is stored with the vote.
        ResolutionVoteHelper.castVote(getViewer(), vote.getId(), user, newOption, StringUtils.trim(newText));
    }
    
    final void cancel() {
        // When the close is not confirmed nothing happens, so the event and the callback fire only
        // on an actual cancel.
        if (confirmClose()) {
            Application.raiseEvent(Events.newUIEvent(
                    VotingEvent.CLOSE_DIALOG, PresenterModel.class).build());
            runCloseCallback();
        }
    }

    private void runCloseCallback() {
        if (closeCallback != null) {
            closeCallback.run();
        }
    }
    
    public void setCloseCallback(Runnable callback) {
        closeCallback = callback;
    }
    
    private VoteOption selectedOption() {
        ClickableVoteEntry selected = optionGroup.getSelected();
        return selected != null ? selected.getVoteType() : null;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // Compares user ids; when they differ, the title that includes the voter's name is used.
        boolean isLoginUser = AppContext.getLoginUser().getUserId().equals(user.getUserId());
        String title = isLoginUser ? UiText.RESOLUTION_VOTE_TITLE.getText() : UiText.RESOLUTION_VOTE_VOTE_TITLE.format(user.getName());
        newShell.setText(title);
    }

    @Override
    protected void onDialogOpened() {
        super.onDialogOpened();
        SwtUtils.focusWidget(noteText);
        // Puts the caret after the existing note and scrolls to its last line so an earlier note
        // can be continued directly.
        noteText.setSelection(noteText.getText().length());
        noteText.setTopIndex(noteText.getLineCount() - 1);
    }

    /** Whether this vote dialog is showing (RevertDashboardHandler.hasActiveVote). */
    public boolean isActive() {
        return isOpen();
    }

    @Override
    protected String getRequiredValue() {
        return vote.getId();
    }

    /**
     * If true, then the dialog will prompt for confirmation before submitting.
     */
    public void setConfirmOnSubmit(boolean confirmOnSubmit) {
        this.confirmOnSubmit = confirmOnSubmit;
    }
    
    @Override
    protected boolean isConfirmationRequired() {
        // No selection counts as a pending vote.
        VoteOption newOption = selectedOption();
        if (newOption == null) {
            // With no selection, the dialog counts as unchanged only when the original option was
            // PENDING.
            newOption = VoteOption.PENDING;
        }
        // Options are compared by identity.
        boolean differentVote = (this.originalOption != newOption);
        // Comments are compared with normalized newlines.
        return differentVote || !LineUtil.normalizeNewlines(this.originalText).equals(LineUtil.normalizeNewlines(noteText.getText()));
    }
    
    @Override
    protected void onShellClosing(ShellEvent e) {
        super.onShellClosing(e);
        // The superclass may veto the close by clearing doit; the callback runs only when the
        // shell really closes.
        if (e.doit) {
            runCloseCallback();
        }
    }

}
