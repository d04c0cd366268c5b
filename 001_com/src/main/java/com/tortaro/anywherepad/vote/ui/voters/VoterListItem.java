/*
 * Popover opened from a voter entry. It states in words how that voter voted and, when the voter
 * left notes, shows them below. Yes and no share one template with the vote word filled in,
 * abstain has its own, and every other value uses the did-not-vote template, each with the voter's
 * name.
 */
package com.tortaro.anywherepad.vote.ui.voters;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.agendavote.dialogs.PopoverBase;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Popover that shows the vote and notes of a single voter
 */
class VoterListItem extends PopoverBase {

    private VoteOption voteValue;
    private String notes;
    private String voterName;

    public VoterListItem(Shell parent, VoteOption voteValue, String notes, String voterName,
            VoteEntryFigure host) {
        super(parent, host);
        this.voteValue = voteValue;
        this.notes = notes;
        this.voterName = voterName;
    }

    @Override
    protected void createContent(Composite parent) {
        String text;
        if (VoteOption.YES.equals(voteValue)) {
            text = UiText.RESOLUTION_VOTERS_LIST_DESC.formatMessage(voterName,
                    UiText.RESOLUTIONS_VOTE_DESC_YES.getText());
        } else if (VoteOption.NO.equals(voteValue)) {
            text = UiText.RESOLUTION_VOTERS_LIST_DESC.formatMessage(voterName,
                    UiText.RESOLUTIONS_VOTE_DESC_NO.getText());
        } else if (VoteOption.ABSTAIN.equals(voteValue)) {
            text = UiText.RESOLUTION_VOTERS_LIST_ABSTAIN.formatMessage(voterName);
        } else {
            text = UiText.RESOLUTION_VOTERS_LIST_DID_NOT_VOTE.formatMessage(voterName);
        }
        Label infoLabel = new Label(parent, SWT.WRAP);
        enableTouchScroll(infoLabel);
        infoLabel.setText(text);
        infoLabel.setFont(SwtUiUtils.getDefaultBoldFontAlt());
        // The info label is 30 less than the popover's maximum width, which openNotesDialog sets
        // from the row's width.
        GridData gridData = SwtUiUtils.createGridData(maxWidth - 30, SWT.NULL, true, true);
        gridData.verticalAlignment = SWT.CENTER;
        infoLabel.setLayoutData(gridData);

        // A notes label is added only when the notes are non-empty, so a voter without notes gets
        // a single-line popover body.
        if (StringUtils.isNotEmpty(notes)) {
            Label notesLabel = new Label(parent, SWT.WRAP);
            enableTouchScroll(notesLabel);
            // SWT labels treat an ampersand as a mnemonic marker, so it is escaped to show the
            // notes text as written.
            notesLabel.setText(SwtUiUtils.escapeAmpersand(notes));
            notesLabel.setFont(SwtUiUtils.getDefaultFont());
            // The notes label's right margin comes from the message resources rather than a fixed
            // number.
            GridData notesGridData = SwtUiUtils.createGridData(maxWidth
                    - Messages.getIntValue("resolution.vote_item_notes_dialog.notes_right_margin"),
                    SWT.NULL, false, true);
            notesGridData.verticalAlignment = SWT.CENTER;
            notesLabel.setLayoutData(notesGridData);
        }
    }
}
