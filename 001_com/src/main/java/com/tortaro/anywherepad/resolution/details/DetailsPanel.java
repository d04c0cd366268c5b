/*
 * Builds the resolution details section from a Meeting: optional company names, the subject, an
 * edit-vote-item link, the due date, a legal statement, a documents/notes row, the recorded
 * decision with remarks, a row of action buttons and a secret-ballot hint. showMeeting clears the
 * panel and rebuilds its children in a fixed top-to-bottom order, because the single-column grid
 * stacks children in the order they are added. Fields that point at optional children are nulled
 * first, so layoutContent sizes only figures created for the current meeting. Clickable figures
 * share one attachHandler route that binds a ResolutionActionHandler to this panel, and
 * openDocumentsDialog reads the notes text kept by addDocumentsSection.
 */
package com.tortaro.anywherepad.resolution.details;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingItem;
import com.tortaro.anywherepad.agendavote.dialogs.ClickCursorListener;
import com.tortaro.anywherepad.agendavote.dialogs.EllipsisLabel;
import com.tortaro.anywherepad.agendavote.dialogs.MarginFigure;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.agendavote.dialogs.ThemeColors;
import com.tortaro.anywherepad.resolution.decision.ui.DecisionType;
import com.tortaro.anywherepad.resolution.decision.ui.ResolutionNotesDialog;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.agenda.RecipientGroup;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ListUtils;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.company.config.CompanyConfig;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class DetailsPanel extends MarginFigure {

	private EllipsisLabel titleLabel;
	private EllipsisLabel dueDateLabel;
	private EllipsisLabel legalStmtLabel;
	private EllipsisLabel companyLabel;
	/**
	 * Starts as an empty string and is overwritten only when addCompanies gets past the pre-flag
	 * check.
	 */
	private String companyText = "";
	EllipsisLabel notesIcon;
	EllipsisLabel documentsLabel;
	private EllipsisLabel decisionRemarksLabel;
	private EllipsisLabel hintLabel;

	private ThemeColors submitAction;
	private ThemeColors restartAction;
	private ThemeColors callForVoteAction;
	private Figure actionsFigure;
	private VoteDecisionRow decisionRow;
	private Figure notesFigure;

	/**
	 * Captured from the meeting on each showMeeting call; package-private so other classes in this
	 * package can read it.
	 */
	String resolutionId;
	long lastModified;
	private String notesToVoter;
	private VotePanel context;

	/**
	 * The VotePanel context supplies the host, which gives the current user and is passed to every
	 * click handler.
	 */
	public DetailsPanel(final VotePanel context) {
		super(ResolutionUi.SECTION_MARGIN_TOP, ResolutionUi.SECTION_MARGIN_LEFT, ResolutionUi.SECTION_MARGIN_RIGHT, ResolutionUi.DETAILS_MARGIN_BOTTOM);
		this.context = context;

		// Despite its name, this installs a one-column, equal-width GridLayout with the details
		// vertical spacing.
		applyMargins();
	}

	private void applyMargins() {
		GridLayout layout = new GridLayout(1, true);
		layout.verticalSpacing = ResolutionUi.DETAILS_VERTICAL_SPACING;
		getFigure().setLayoutManager(layout);
	}

	private void addTitle() {
		titleLabel = new EllipsisLabel();
		titleLabel.setFont(SwtUiUtils.getSubtitleFont());
		titleLabel.setLabelAlignment(PositionConstants.LEFT);
		getFigure().add(titleLabel);
	}

	/**
	 * The label is always created, but it is only added when the pre flag is not set and the
	 * joined names are non-blank.
	 */
	private void addCompanies(Meeting resolution) {
		companyLabel = new EllipsisLabel();
		companyLabel.setFont(SwtUiUtils.getDefaultFont());
		companyLabel.setForegroundColor(ResolutionUi.SUBJECT_COLOR.getColor());
		companyLabel.setLabelAlignment(PositionConstants.LEFT);
		companyLabel.setEllipsisPosition(2);
		CompanyConfig companies = resolution.getCompanies();
		if (companies != null && YesNoUtils.isYes(companies.getPre())) {
			return;
		}
		// Resolves the recipient group from the config and company id, takes its names in the
		// meeting's display type and joins them into one string.
		companyText = ListUtils.join((java.util.Collection<?>) RecipientGroup.resolve(companies, resolution.getCompanyId()).getNames(resolution.getCompanyDisplayTypeAsEnum(), true));
		if (StringUtils.isBlank(companyText)) {
			return;
		}
		getFigure().add(companyLabel);
		companyLabel.setText(companyText);
	}

	private void addDueDate() {
		dueDateLabel = new EllipsisLabel();
		dueDateLabel.setFont(SwtUiUtils.getDefaultFont());
		dueDateLabel.setForegroundColor(ResolutionUi.SUBJECT_COLOR.getColor());
		dueDateLabel.setLabelAlignment(PositionConstants.LEFT);
		getFigure().add(dueDateLabel);
	}

	private void addLegalStmt() {
		legalStmtLabel = new EllipsisLabel();
		legalStmtLabel.setFont(SwtUiUtils.getDefaultFont());
		legalStmtLabel.setLabelAlignment(PositionConstants.LEFT);
		getFigure().add(legalStmtLabel);
	}

	/**
	 * documentsLabel sits on the left and notesIcon on the right of a BorderLayout, so both can
	 * share a single row.
	 */
	private void addNotesFigure(boolean withDocuments, boolean withNotesToVoters) {
		notesFigure = new Figure();
		notesFigure.setLayoutManager(new BorderLayout());
		getFigure().add(notesFigure);

		if (withDocuments) {
			documentsLabel = new EllipsisLabel();
			documentsLabel.setFont(SwtUiUtils.getDefaultFont());
			documentsLabel.setForegroundColor(ResolutionUi.LINK_COLOR.getColor());
			documentsLabel.setLabelAlignment(PositionConstants.LEFT);
			attachHandler(documentsLabel);
			notesFigure.add(documentsLabel, BorderLayout.LEFT);
		}

		if (withNotesToVoters) {
			notesIcon = new EllipsisLabel();
			notesIcon.setFont(SwtUiUtils.getDefaultFont());
			notesIcon.setForegroundColor(ResolutionUi.LINK_COLOR.getColor());
			notesIcon.setLabelAlignment(PositionConstants.RIGHT);
			notesIcon.setIconAlignment(PositionConstants.LEFT);
			notesIcon.setText(UiText.RESOLUTION_NOTES.get());
			notesIcon.setIcon(ResolutionUi.NOTES_TO_VOTERS_ICON.getImage());
			attachHandler(notesIcon);
			notesFigure.add(notesIcon, BorderLayout.RIGHT);
		}
	}

	/**
	 * The remarks label is created only when withRemarks is true, so callers must use the same
	 * condition before setting its text.
	 */
	private void addDecisionRow(boolean withRemarks) {
		decisionRow = new VoteDecisionRow();
		getFigure().add(decisionRow);

		if (withRemarks) {
			decisionRemarksLabel = new EllipsisLabel();
			decisionRemarksLabel.setLabelAlignment(PositionConstants.LEFT);
			decisionRemarksLabel.setFont(SwtUiUtils.getDefaultFont());
			getFigure().add(decisionRemarksLabel);
		}
	}

	private void addDecisionAction() {
		// Adds the edit-decision link inside decisionRow rather than the panel; the row's add
		// override raises its column count, so the link sits beside the decision label.
		addLabel(UiText.RESOLUTION_EDIT_DECISION.get(), decisionRow);
	}

	/**
	 * Buttons are added in the order call-for-vote, submit, restart, and the FlowLayout shows them
	 * left to right in that order.
	 */
	private void addActions(final boolean withSubmit, final boolean withRestart, final boolean withCallForVote, final boolean usePendingForActive) {
		actionsFigure = new Figure();
		actionsFigure.setBorder(new MarginBorder(ResolutionUi.BUTTONS_TOP_MARGIN, 0, 0, 0));
		actionsFigure.setLayoutManager(new FlowLayout());
		getFigure().add(actionsFigure);

		if (withCallForVote) {
			addCallForVoteButton(actionsFigure);
		}

		if (withSubmit) {
			addDecisionButton(actionsFigure, usePendingForActive);
		}

		if (withRestart) {
			addRestartButton(actionsFigure);
		}
	}

	/**
	 * usePendingForActive is passed to the ThemeColors constructor; the label is set later by
	 * addDecisionButtons.
	 */
	private void addDecisionButton(Figure parent, boolean usePendingForActive) {
		submitAction = new ThemeColors(usePendingForActive);
		parent.add(submitAction);
		attachHandler(submitAction);
	}

	private void addRestartButton(Figure parent) {
		restartAction = new ThemeColors();
		restartAction.setLabel(UiText.RESOLUTION_RESTART_VOTE.get());
		attachHandler(restartAction);
		parent.add(restartAction);
	}

	private void addCallForVoteButton(Figure parent) {
		callForVoteAction = new ThemeColors();
		callForVoteAction.setLabel(UiText.RESOLUTION_CALL_FOR_VOTE.get());
		attachHandler(callForVoteAction);
		parent.add(callForVoteAction);
	}

	private void addHint() {
		Figure layoutFigure = new Figure();
		// An empty spacer whose height comes from a message key separates the hint from the
		// content above it.
		layoutFigure.setSize(0, Messages.getIntValue("resolution.dashboard.details.hint_spacer.height"));
		getFigure().add(layoutFigure);

		hintLabel = new EllipsisLabel();
		hintLabel.setText(MessageKey.SECRET_BALLOT_HINT.get());
		hintLabel.setFont(SwtUiUtils.getSubtitleFont());
		hintLabel.setLabelAlignment(PositionConstants.LEFT);
		hintLabel.setForegroundColor(Theme.modalSubtitleColor.getColor());
		getFigure().add(hintLabel);
	}

	/** Fills the panel with the meeting's details (showMeeting). */
	public void populate(Meeting resolution) {
		showMeeting(resolution);
	}

	/**
	 * Only fields for optional children are reset; titleLabel and companyLabel are replaced by new
	 * instances during every rebuild.
	 */
	public void showMeeting(Meeting resolution) {
		getFigure().removeAll();
		dueDateLabel = null;
		legalStmtLabel = null;
		notesIcon = null;
		documentsLabel = null;
		decisionRemarksLabel = null;
		hintLabel = null;
		actionsFigure = null;
		decisionRow = null;
		notesFigure = null;
		notesToVoter = null;

		resolutionId = resolution.getId();
		lastModified = resolution.getLastModDtLong();

		String subject = resolution.getSubject();

		// Called before addTitle, so any company line appears above the subject.
		addCompanies(resolution);

		addTitle();
		titleLabel.setText(subject);

		// The edit-vote-item link needs a published resolution, edit rights outside a shared
		// session and the streaming role check on organiser flag and role id.
		if (ResolutionPublishState.PUBLISHED.getCode().equals(resolution.getStatus()) && canEdit()
				&& MeetingRoleChecker.canStartMediaStreaming(resolution.isUserOrganiser(), getCurrentUser().getDocumentInfo().getRoleId())) {
			// The link is also left out when the full build number starts with this prefix.
			if (!AppContext.getFullBuildNo().startsWith("4.2")) {
				addEditVoteItem();
			}
		}

		// The due date row exists only for a non-empty due date; the value is formatted with
		// today/yesterday wording and a time zone.
		if (StringUtils.isNotEmpty(resolution.getDueDate())) {
			String formattedDate = PredefinedDateFormat.DATE_TIME_WITH_TODAY_YESTERDAY_TIMEZONE.format(resolution.getDueDateAsLocalDate());
			addDueDate();
			dueDateLabel.setText(UiText.RESOLUTION_DETAILS_DUE_DATE.format(formattedDate));
		}

		if (SysPar.SHOW_LEGAL_STMT.isEnabled() && StringUtils.isNotEmpty(resolution.getLegalStmt())) {
			addLegalStmt();
			legalStmtLabel.setText(resolution.getLegalStmt());
		}

		addDocumentsSection(resolution);
		addDecisionSection(resolution);
		addDecisionButtons(resolution);

		// The hint appears only for secret ballots still open; its presence also selects which
		// bottom margin is used.
		if (!resolution.isShowOfHands() && !resolution.isVoteEndedOrClosedOrRecordingDecision()) {
			addHint();
			marginBottom = Messages.getIntValue("resolution.dashboard.details.with_hint.bottom_margin");
		} else {
			marginBottom = ResolutionUi.DETAILS_MARGIN_BOTTOM;
		}

		// Called after every child has been added for this meeting.
		updateContentWidth();
	}

	private void addDocumentsSection(Meeting resolution) {
		String notesText = resolution.getNotesToVoter();
		int fileCount = countFiles(resolution);
		// Documents are listed only when at least one file exists and the resolution is not past
		// retention. The notes link depends only on non-empty notes text.
		boolean withDocuments = fileCount > 0 && !resolution.isPastRetention();
		boolean withNotesToVoters = StringUtils.isNotEmpty(notesText);
		if (withDocuments || withNotesToVoters) {
			addNotesFigure(withDocuments, withNotesToVoters);

			if (withDocuments) {
				// For example, 1 file gives the single-document text, while 3 files give the
				// multiple-document text formatted with 3.
				UiText docNotes = fileCount == 1 ? UiText.RESOLUTION_DETAILS_SINGLE_DOCUMENT : UiText.RESOLUTION_DETAILS_MULTIPLE_DOCUMENT;
				documentsLabel.setText(docNotes.format(fileCount));
			}

			if (withNotesToVoters) {
				notesToVoter = notesText;
			}
		}
	}

	/**
	 * Label choice: published with show of hands gives end-voting-and-record-decision, published
	 * otherwise gives end-voting, recording decision gives record-decision, and any other state
	 * gives an empty label and no submit button.
	 */
	private void addDecisionButtons(Meeting resolution) {
		String decisionLabel = "";
		if (resolution.isPublished()) {
			decisionLabel = resolution.isShowOfHands() ? UiText.RESOLUTION_END_VOTING_RECORD_DECISION.get() : UiText.RESOLUTION_END_VOTING.get();
		} else if (resolution.isRecordingDecision()) {
			decisionLabel = UiText.RESOLUTION_RECORD_DECISION.get();
		}
		if (MeetingRoleChecker.canStartMediaStreaming(resolution.isUserOrganiser(), getCurrentUser().getDocumentInfo().getRoleId())) {
			// Restart is offered while a decision is being recorded or after the vote ended;
			// call-for-vote needs a published resolution and edit rights.
			addActions(StringUtils.isNotEmpty(decisionLabel), resolution.isRecordingDecision() || resolution.isVoteEnded(),
					resolution.isPublished() && canEdit(), resolution.isPublished() && !resolution.isShowOfHands());
			// Guarded by the same emptiness test as withSubmit, so submitAction is the button that
			// addActions has just created.
			if (StringUtils.isNotEmpty(decisionLabel)) {
				submitAction.setLabel(decisionLabel);
			}
		}
	}

	private void addDecisionSection(Meeting resolution) {
		DecisionType decision = resolution.getDecisionAsEnum();
		// Nothing is shown until voting has ended, closed or moved to recording, and only when a
		// decision other than none exists.
		if (resolution.isVoteEndedOrClosedOrRecordingDecision() && !decision.isNone()) {
			String remarks = resolution.getDecisionRemarks();
			addDecisionRow(!StringUtils.isEmpty(remarks));
			decisionRow.setLabelText(decision.getLabel(resolution));
			if (!StringUtils.isEmpty(remarks)) {
				decisionRemarksLabel.setText(remarks);
			}

			// The edit-decision link is offered only when the vote has ended, not while closed or
			// recording, and only to users who pass the streaming role check.
			if (resolution.isVoteEnded() && MeetingRoleChecker.canStartMediaStreaming(resolution.isUserOrganiser(), getCurrentUser().getDocumentInfo().getRoleId())) {
				addDecisionAction();
			}
		}
	}

	/**
	 * <ol>
	 * <li>The total number of files for all agenda items of provided resolution
	 * instance.</li>
	 * </ol>
	 */
	private int countFiles(Meeting resolution) {
		int count = 0;
		for (MeetingItem item : resolution.getAgendas()) {
			count += item.getFiles().size();
		}
		return count;
	}

	/**
	 * Each clickable figure gets its own handler instance, which holds this panel, the host and
	 * the figure.
	 */
	private void attachHandler(Figure figure) {
		ClickCursorListener clickListener = new ResolutionActionHandler(this, context.getHost(), figure);
		clickListener.attach(figure);
	}

	/**
	 * Requires the notes link to exist, because both notesIcon and notesFigure are dereferenced
	 * here.
	 */
	final void openDocumentsDialog() {
		ResolutionNotesDialog dialog = new ResolutionNotesDialog(SwtUtils.getMainShell(), notesIcon, notesToVoter);
		// Width is 80% of the row width minus the icon's width: a 500 px row with a 100 px icon
		// gives (500 - 100) * 0.8 = 320.
		dialog.setWidth((int) ((notesFigure.getBounds().width - notesIcon.getBounds().width) * 0.8));
		// Height is half the context height, so a 600 px context gives 300.
		dialog.setHeight((int) (context.getBounds().height * 0.5));
		dialog.show();
	}

	@Override
	protected void layoutContent(Rectangle bounds) {
		// The right section margin is subtracted from the bounds; each text label then gets this
		// fixed width and the height its text needs when wrapped to it.
		final int contentWidth = bounds.width - ResolutionUi.SECTION_MARGIN_RIGHT;

		if (titleLabel != null) {
			getFigure().getLayoutManager().setConstraint(titleLabel, new GridData(contentWidth, titleLabel.getTextHeight(contentWidth)));
		}

		if (dueDateLabel != null) {
			getFigure().getLayoutManager().setConstraint(dueDateLabel, new GridData(contentWidth, dueDateLabel.getTextHeight(contentWidth)));
		}

		if (legalStmtLabel != null) {
			getFigure().getLayoutManager().setConstraint(legalStmtLabel, new GridData(contentWidth, legalStmtLabel.getTextHeight(contentWidth)));
		}

		if (companyLabel != null) {
			getFigure().getLayoutManager().setConstraint(companyLabel, new GridData(contentWidth, companyLabel.getTextHeight(contentWidth)));
		}

		if (notesFigure != null) {
			int notesHeight = 0;
			int iconHeight = 0;
			if (documentsLabel != null) {
				notesHeight = documentsLabel.getTextHeight(contentWidth);
			}

			if (notesIcon != null) {
				iconHeight = notesIcon.getTextHeight(contentWidth);
			}

			// The row takes the taller of its two labels; a missing label counts as height 0.
			GridData notesFigureData = new GridData(contentWidth, Math.max(notesHeight, iconHeight));
			getFigure().getLayoutManager().setConstraint(notesFigure, notesFigureData);
		}

		if (decisionRow != null) {
			// The decision row handles its own sizing: it subtracts its other children from this
			// width to size its label.
			decisionRow.setAvailableWidth(contentWidth);
		}

		if (decisionRemarksLabel != null) {
			getFigure().getLayoutManager().setConstraint(decisionRemarksLabel, new GridData(contentWidth, decisionRemarksLabel.getTextHeight(contentWidth)));
		}

		if (actionsFigure != null) {
			// Buttons keep their preferred size instead of stretching to the content width.
			getFigure().getLayoutManager().setConstraint(actionsFigure, new GridData(SWT.DEFAULT, SWT.DEFAULT));
		}

		if (hintLabel != null) {
			getFigure().getLayoutManager().setConstraint(hintLabel, new GridData(contentWidth, hintLabel.getTextHeight(contentWidth)));
		}

		if (getFont() != null && getFont().isDisposed()) {
			// skip validation once the font has been disposed
			return;
		}

		// Validation and repaint run only after every constraint has been updated for the new
		// width.
		validate();
		repaint();
	}

	private void addEditVoteItem() {
		addLabel(UiText.RESOLUTION_EDIT_VOTE_ITEM.get(), getFigure());
	}

	/**
	 * Shared by the edit-vote-item link, which goes on the panel, and the edit-decision link,
	 * which goes into decisionRow; parent decides where it lands.
	 */
	private void addLabel(String label, Figure parent) {
		EllipsisLabel action = new EllipsisLabel();
		action.setFont(SwtUiUtils.getDefaultFont());
		action.setForegroundColor(ResolutionUi.LINK_COLOR.getColor());
		action.setLabelAlignment(PositionConstants.LEFT);
		action.setText(label);
		parent.add(action);
		attachHandler(action);
	}

	final DocumentViewerData getCurrentUser() {
		return context.getHost().getUser();
	}

	private boolean canEdit() {
		// Edit rights require both a session that is not shared and edit access.
		return !getCurrentUser().isSharedSession() && getCurrentUser().hasEditAccess();
	}
}
