/*
 * Shows the current user's own vote on a resolution. While voting is open and the user may vote,
 * or their vote is pending, populate adds a title, selectable vote options and the notes text with
 * an add or edit link. Otherwise it shows a read-only sentence for the recorded choice plus the
 * notes. The vote options panel calls castVote back with the new and previous buttons, and the
 * notes link raises a display-vote-dialog UI event through showVoteDialog. When a label model is
 * given, each figure is also registered with it, and layoutContent resizes the children whenever
 * the bounds change.
 */
package com.tortaro.anywherepad.resolution.details;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.service.ResolutionVoteHelper;
import com.tortaro.anywherepad.agendavote.dialogs.ClickCursorListener;
import com.tortaro.anywherepad.agendavote.dialogs.EllipsisLabel;
import com.tortaro.anywherepad.agendavote.dialogs.MarginFigure;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionLabel;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.vote.dialog.VoteOptionButton;
import com.tortaro.anywherepad.vote.dialog.VoteOptionsPanel;
import com.tortaro.anywherepad.E.e.event.VoteCallbackEvent;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.resolution.ui.model.ResolutionLabelModel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;

public class VotePanel extends MarginFigure {
	private EllipsisLabel titleLabel;
	private VoteOptionsPanel voteOptionsFigure;
	private EllipsisLabel notesLabel;
	private EllipsisLabel notesActionLabel;

	private ResolutionLabelModel owner;
	/**
	 * Set by populate; castVote and showVoteDialog read it, so they need a prior populate call.
	 */
	private Meeting resolution;
	/**
	 * The user's vote record for this resolution; it supplies the current option and notes sent
	 * with every cast and dialog.
	 */
	Voter2 vote;
	private com.tortaro.anywherepad.link.VotePanel context;

	/**
	 * With this constructor the figures are also registered with the label model. The context gives
	 * the current user and the page that the vote options and notes link handle clicks on.
	 */
	public VotePanel(final ResolutionLabelModel resolutionLabelModel, final com.tortaro.anywherepad.link.VotePanel context) {
		super(ResolutionUi.VOTE_MARGIN_TOP, ResolutionUi.SECTION_MARGIN_LEFT, ResolutionUi.SECTION_MARGIN_RIGHT, ResolutionUi.SECTION_MARGIN_BOTTOM);
		owner = resolutionLabelModel;
		this.context = context;
		initLayout();
	}

	/**
	 * Without a label model, the figures are never registered anywhere.
	 */
	public VotePanel(final com.tortaro.anywherepad.link.VotePanel context) {
		super(ResolutionUi.VOTE_MARGIN_TOP, ResolutionUi.SECTION_MARGIN_LEFT, ResolutionUi.SECTION_MARGIN_RIGHT, ResolutionUi.SECTION_MARGIN_BOTTOM);
		this.context = context;
		initLayout();
	}

	private void initLayout() {
		GridLayout layout = new GridLayout(1, true);
		layout.verticalSpacing = ResolutionUi.MY_VOTE_VERTICAL_SPACING;
		getFigure().setLayoutManager(layout);
	}

	public void populate(final Meeting meeting, final Voter2 vote) {
		getFigure().removeAll();

		resolution = meeting;
		this.vote = vote;

		String status = vote.getVote();
		String notes = vote.getNotes();

		// Editing needs a resolution that has not ended, closed or moved to recording, and a user
		// who can vote on it or whose vote is pending.
		if (!resolution.isVoteEndedOrClosedOrRecordingDecision() && (resolution.canVoteOn(getCurrentUser()) || vote.isPending())) {
			addTitle(UiText.RESOLUTION_VOTE_TITLE.get());
			// The stored vote code is converted to an option so the panel opens with the current
			// choice selected.
			addVoteOptions(VoteOption.fromCode(status));
			addNotes(notes, true);
		} else {
			// Any status other than yes, no or abstain, including a null one, is shown as did not
			// vote.
			if (VoteOption.YES.getCode().equals(status)) {
				addTitle(UiText.RESOLUTIONS_VOTE_DESC.format(UiText.RESOLUTIONS_VOTE_DESC_YES.get()));
			} else if (VoteOption.NO.getCode().equals(status)) {
				addTitle(UiText.RESOLUTIONS_VOTE_DESC.format(UiText.RESOLUTIONS_VOTE_DESC_NO.get()));
			} else if (VoteOption.ABSTAIN.getCode().equals(status)) {
				addTitle(UiText.RESOLUTIONS_VOTE_ABSTAIN.get());
			} else {
				addTitle(UiText.RESOLUTIONS_VOTE_DID_NOT_VOTE.get());
			}

			addNotes(notes, false);
		}

		updateContentWidth();
	}

	private DocumentViewerData getCurrentUser() {
		return context.getHost().getUser();
	}

	private void addTitle(String title) {
		titleLabel = new ResolutionLabel();
		titleLabel.setText(title);
		titleLabel.setAlignTop(false);
		getFigure().add(titleLabel);
		if (owner != null) {
			owner.register(titleLabel);
		}
	}

	private void addVoteOptions(VoteOption vote) {
		// top position of vote options relative to title
		int voteOptionMarginTop = (ResolutionUi.REFRESH_ICON_HEIGHT - SwtUiUtils.measureTextHeight(titleLabel.getText(), titleLabel.getFont())) / 2;
		voteOptionsFigure = new VoteOptionsPanel(this, resolution.getVoteOptions());
		// A 40 px left inset is used unless the vote is a show of hands; in that case
		// layoutContent centres the panel instead.
		voteOptionsFigure.setBorder(new MarginBorder(voteOptionMarginTop, resolution.isShowOfHands() ? 0 : 40, 0, 0));
		voteOptionsFigure.selectStatus(vote);
		getFigure().add(voteOptionsFigure);
		if (owner != null) {
			owner.register(voteOptionsFigure);
		}
	}

	private void addNotes(String notes, boolean allowEdit) {
		addNotesText(notes);

		if (allowEdit) {
			// The link reads edit when notes already exist and add otherwise; with no notes, only
			// the link is shown.
			addNotesAction(StringUtils.isNotEmpty(notes) ? UiText.RESOLUTIONS_VOTE_EDIT_NOTES.get() : UiText.RESOLUTIONS_VOTE_ADD_NOTES.get());
		}
	}

	private void addNotesText(String text) {
		if (StringUtils.isNotEmpty(text)) {
			notesLabel = new EllipsisLabel();
			notesLabel.setFont(SwtUiUtils.getDefaultFont());
			notesLabel.setText(text);
			notesLabel.setLabelAlignment(PositionConstants.LEFT);
			getFigure().add(notesLabel);
			if (owner != null) {
				owner.registerNotes(notesLabel);
			}
		}
	}

	private void addNotesAction(String clickText) {
		notesActionLabel = new EllipsisLabel();
		notesActionLabel.setText(clickText);
		notesActionLabel.setForegroundColor(ResolutionUi.LINK_COLOR.getColor());
		notesActionLabel.setFont(SwtUiUtils.getDefaultFont());
		notesActionLabel.setLabelAlignment(PositionConstants.LEFT);
		getFigure().add(notesActionLabel);
		if (owner != null) {
			owner.registerNotesAction(notesActionLabel);
		}

		attachLabel(notesActionLabel);
	}

	private void attachLabel(final Label label) {
		layoutLabel(label);
	}

	private void layoutLabel(final Label label) {
		// A click reopens the vote dialog with the user's current option and no cancel action.
		ClickCursorListener listener = new ClickCursorListener(getContext().getHost()) {

			@Override
			protected void onClick() {
				showVoteDialog(vote.getVoteAsEnum(), null);
			}

			@Override
			protected Figure getFigure() {
				return label;
			}
		};

		listener.attach(label);
	}

	private void showVoteDialog(VoteOption vote, Runnable runOnCancel) {
		// The final flag passed to the event is true when the user cannot vote on the resolution.
		Application.raiseEvent(
				Events.newUIEvent(VotingEvent.DISPLAY_VOTE_DIALOG, new VoteCallbackEvent(resolution, this.vote, vote, this.vote.getNotes(), runOnCancel, !resolution.canVoteOn(getCurrentUser())),
						PresenterModel.class).build());
	}

	public void castVote(VoteOptionButton vote, VoteOptionButton previousValue) {
		final VoteOption newVoteOpt = vote.getVoteType();
		// When the chosen option needs a note, the dialog takes over casting; cancelling it puts
		// the previous selection back.
		if (resolution.getVoteOptions().isMandatoryNoteApplicable(newVoteOpt)) {
			showVoteDialog(newVoteOpt, () -> {
				voteOptionsFigure.selectOption(previousValue);
			});
			return;
		}

		DocumentViewerData user = getCurrentUser();
		// Users who cannot vote on the resolution directly must confirm first. The user is held
		// before the prompt, and a cancel undoes the selection and releases the hold.
		if (!resolution.canVoteOn(user)) {
			MessageDialog dialog = ResolutionUi.buildSubmitVotePrompt(null, newVoteOpt);
			user.hold();
			if (IDialogConstants.OK_ID != dialog.open()) {
				voteOptionsFigure.selectOption(previousValue);
				user.release();
				return;
			}
		}
		// Makes sure the user is held before casting, whether or not the confirmation path above
		// has already held them.
		if (!user.isHeld()) {
			user.hold();
		}

		// Casts with the vote record's existing notes; a new note is entered only through the
		// dialog path.
		ResolutionVoteHelper.castVote(user, resolution.getId(), this.vote, newVoteOpt, this.vote.getNotes());
	}

	public com.tortaro.anywherepad.link.VotePanel getContext() {
		return context;
	}

	@Override
	protected void layoutContent(Rectangle bounds) {
		final int contentWidth = bounds.width;

		if (titleLabel != null) {
			int height = titleLabel.getTextHeight(contentWidth);
			// Raises short titles to the refresh icon height, matching the top offset used for the
			// vote options; a 14 px text height becomes the icon height.
			if (height < ResolutionUi.REFRESH_ICON_HEIGHT) {
				height = ResolutionUi.REFRESH_ICON_HEIGHT;
			}
			getFigure().getLayoutManager().setConstraint(titleLabel, new GridData(contentWidth, height));
		}

		if (voteOptionsFigure != null) {
			GridData gridData = new GridData(SWT.DEFAULT, SWT.DEFAULT);
			// Vote options keep their preferred size, centred for a show of hands and left-aligned
			// otherwise.
			gridData.horizontalAlignment = resolution.isShowOfHands() ? SWT.CENTER : SWT.LEFT;
			getFigure().getLayoutManager().setConstraint(voteOptionsFigure, gridData);
		}

		if (notesActionLabel != null) {
			initNotesActionConstraint(contentWidth);
		}

		if (notesLabel != null) {
			GridData notesData = new GridData(contentWidth, notesLabel.getTextHeight(contentWidth));
			getFigure().getLayoutManager().setConstraint(notesLabel, notesData);
		}

		if (getFont() != null && getFont().isDisposed()) {
			// skip validation once the font has been disposed
			return;
		}

		validate();
		repaint();
	}

	/**
	 * <ol>
	 * <li>Sizes the label to its preferred width and to the height of its
	 * text within the available width.</li>
	 * </ol>
	 */
	private void initNotesActionConstraint(final int availableWidth) {
		GridData constraint;
		int width = notesActionLabel.getPreferredSize().width;
		constraint = new GridData(width, notesActionLabel.getTextHeight(availableWidth));
		getFigure().getLayoutManager().setConstraint(notesActionLabel, constraint);
	}
}
