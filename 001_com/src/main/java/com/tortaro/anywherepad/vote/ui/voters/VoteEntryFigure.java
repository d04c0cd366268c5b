/*
 * A draw2d row in a voter list for one Voter2: an optional notes icon, the vote result icon, the
 * voter's name and, when shown, a line with the vote time and who cast the vote. All values are
 * read from the voter once in the constructor, and the children are added once. Afterwards,
 * setBounds rewrites each child's grid constraint for the new width, and computeHeight applies the
 * same width rule to report a height. Clicks go through VoteEntryController, which calls back into
 * openVoteDialog or openNotesDialog.
 */
package com.tortaro.anywherepad.vote.ui.voters;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.agendavote.dialogs.EllipsisLabel;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.E.e.event.VoteCallbackEvent;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * An item in Voter List with Icon, Name and Remarks if any
 */
public class VoteEntryFigure extends Figure {

    private final Voter2 vote;
    private final String notes;
    private final VoteOption voteValue;
    private final String displayName;
    /**
     * Package-visible so VoteEntryController can compare it with the logged-in user's id.
     */
    final String userId;
    private boolean editable;
    private boolean showNotesIcon;
    /**
     * Requires both the meeting's show-time option and a vote that is not pending.
     */
    private final boolean showVoteTime;
    private final LocalDateTime voteDate;
    private final String votedByUserId;
    private final String votedByName;
    private ImageFigure notesIcon;
    private ImageFigure voteIcon;
    private EllipsisLabel nameLabel;
    private EllipsisLabel dateLabel;
    private VotePanel parentFigure;
    private final Meeting dialogParent;

    public VoteEntryFigure(Meeting meeting, Voter2 vote, boolean editable, VotePanel host,
            boolean showNotesIcon) {
        this.vote = vote;
        this.notes = vote.getNotes();
        this.voteValue = vote.getVoteAsEnum();
        this.displayName = vote.getDisplayName();
        this.userId = vote.getUserId();
        this.editable = editable;
        this.dialogParent = meeting;
        this.parentFigure = host;
        this.showNotesIcon = showNotesIcon;
        this.showVoteTime = meeting.getVoteOptions().isShowTimeSOHEnabled() && !vote.isPending();
        this.voteDate = vote.getVoteDtAsDate();
        this.votedByUserId = vote.getVotedByUserId();
        this.votedByName = vote.getVotedByName();
        initComponents();
    }

    private void initComponents() {
        configureLayout();
        addContent();
        setupActions();
    }

    private void configureLayout() {
        setLayoutManager(ResolutionUi.createGridLayout(3, false));
        setOpaque(false);
    }

    private void addContent() {
        addNotesIcon();
        addVoteIcon();
        addNameLabel();
        addDateLabel();
    }

    private void addNotesIcon() {
        if (!showNotesIcon) {
            return;
        }
        notesIcon = new ImageFigure();
        add(notesIcon);
        if (notesIcon != null) {
            // Non-empty notes get the remarks icon and anything else gets the pending icon, so a
            // row built with showNotesIcon always has this column filled.
            if (notes != null && !notes.isEmpty()) {
                notesIcon.setImage(ResolutionUi.REMARKS_ICON.getImage());
            } else {
                notesIcon.setImage(ResolutionUi.PENDING_ICON.getImage());
            }
        }
    }

    private void addVoteIcon() {
        voteIcon = new ImageFigure();
        add(voteIcon);
        voteIcon.setImage(voteValue.getResultImage());
    }

    private void addNameLabel() {
        nameLabel = new EllipsisLabel();
        nameLabel.setText(displayName);
        nameLabel.setFont(SwtUiUtils.getDefaultFont());
        nameLabel.setLabelAlignment(PositionConstants.LEFT);
        add(nameLabel);
    }

    private void addDateLabel() {
        if (!showVoteTime)
            return;
        String date = PredefinedDateFormat.DATE_TIME_WITH_SHORT_TIMEZONE.format(voteDate);

        dateLabel = new EllipsisLabel();
        dateLabel.setFont(SwtUiUtils.getDefaultFont());
        dateLabel.setLabelAlignment(PositionConstants.LEFT);
        dateLabel.setForegroundColor(ResolutionUi.SUBJECT_COLOR.getColor());

        // The "voted by" wording is used only when a casting user is recorded, by id or by name,
        // and that id differs from this voter's id. Example: voter u1, votedByUserId u2 and an
        // empty votedByName take this branch, and the name is then looked up for u2.
        if (!((StringUtils.isEmpty(votedByUserId) && StringUtils.isEmpty(votedByName))
                || StringUtils.equals(userId, votedByUserId))) {
            // someone else cast this voter's vote

            String votedByName = this.votedByName;
            if (StringUtils.isEmpty(votedByName)) {
                // The lookup by id runs only when no name was recorded with the vote.
                votedByName = AssigneeService.getUserNameById(votedByUserId);
            }
            dateLabel.setText(UiText.RESOLUTION_VOTE_BY_AND_DATE.format(votedByName, date));
        } else {
            dateLabel.setText(UiText.RESOLUTION_VOTE_DATE.format(date));
        }

        add(dateLabel);
    }

    private void setupActions() {
        attachController(this);
    }

    private void attachController(Figure host) {
        // The controller listens on this figure and gets its displayer from the parent panel's
        // host.
        new VoteEntryController(this, parentFigure.getHost(), host).addListenersTo(host);
    }

    final void openVoteDialog() {
        Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_VOTE_DIALOG,
                new VoteCallbackEvent(dialogParent, vote, voteValue, notes, null, false),
                PresenterModel.class).build());
    }

    final void openNotesDialog() {
        VoterListItem dialog =
                new VoterListItem(SwtUtils.getMainShell(), voteValue, notes, displayName, this);
        // The popover's width is capped at 1.5 times this row's width; for example, a 200-pixel
        // row allows 300.
        dialog.setMaxWidth((int) (getBounds().width * 1.5));
        dialog.setMaxHeight((int) (parentFigure.getBounds().height * 0.5)); // 50% of the parent
                                                                            // panel
        dialog.show();
    }

    @Override
    public void setBounds(Rectangle rect) {
        // Constraints are recomputed on every bounds change so the labels wrap to the new width
        // when the figure is next laid out.
        super.setBounds(rect);
        layoutChildren(rect);
    }

    private void layoutChildren(Rectangle rect) {
        int nameWidth = contentWidth(rect.width);
        int indent = ResolutionUi.ICON_TEXT_GAP;

        if (notesIcon != null) {
            GridData data =
                    new GridData(ResolutionUi.VOTER_IMAGE_WIDTH, ResolutionUi.VOTER_IMAGE_HEIGHT);
            data.verticalAlignment = SWT.TOP;
            getLayoutManager().setConstraint(notesIcon, data);
            // indent adds up the gap and the width of each icon present, so the date line, which
            // spans all three columns, starts under the name. For example, with a gap of 4,
            // 16-pixel icons and both icons present, the indent is 36.
            indent += ResolutionUi.VOTER_IMAGE_WIDTH;
        }
        if (voteIcon != null) {
            GridData data =
                    new GridData(ResolutionUi.VOTER_IMAGE_WIDTH, ResolutionUi.VOTER_IMAGE_HEIGHT);
            data.verticalAlignment = SWT.TOP;
            getLayoutManager().setConstraint(voteIcon, data);
            indent += ResolutionUi.VOTER_IMAGE_WIDTH;
        }
        if (nameLabel != null) {
            // The name's height is its wrapped text height at the available width.
            int nameHeight = nameLabel.getTextHeight(nameWidth);
            GridData nameData = new GridData(nameWidth, nameHeight);
            nameData.horizontalIndent = ResolutionUi.ICON_TEXT_GAP;
            getLayoutManager().setConstraint(nameLabel, nameData);
        }
        if (dateLabel != null) {
            int childHeight = dateLabel.getTextHeight(nameWidth);
            GridData dateData = new GridData(nameWidth, childHeight);
            dateData.horizontalSpan = 3;
            dateData.horizontalIndent = indent;
            getLayoutManager().setConstraint(dateLabel, dateData);
        }
    }

    /**
     * Uses the same contentWidth rule as layoutChildren so the reported height matches the
     * constraints. Example: a name wrapping to 30 pixels beside 16-pixel icons gives 30, and a
     * 15-pixel date line makes 45.
     */
    public int computeHeight(int wHint) {
        int nameWidth = contentWidth(wHint);
        int height = Math.max(nameLabel.getTextHeight(nameWidth), ResolutionUi.VOTER_IMAGE_HEIGHT);

        if (dateLabel != null) {
            height += dateLabel.getTextHeight(nameWidth);
        }

        return height;
    }

    /**
     * The vote icon and gap are always subtracted, and the notes icon's width only when it exists.
     * Example: 300 - (16 + 4) - 16 = 264 with a notes icon.
     */
    private int contentWidth(int width) {
        width -= ResolutionUi.VOTER_IMAGE_WIDTH + ResolutionUi.ICON_TEXT_GAP;
        if (notesIcon != null) {
            width -= ResolutionUi.VOTER_IMAGE_WIDTH;
        }
        return width;
    }

    public boolean isEditable() {
        return editable;
    }
}
