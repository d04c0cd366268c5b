/*
 * Modal dialog that records or edits a meeting's resolution decision. It shows three decision
 * buttons in one row, a date picker, an optional decision-number row, a remarks field, and Save
 * and Cancel buttons. The constructor keeps the starting decision, date and remarks. These
 * preselect the controls and let isConfirmationRequired spot edits. Save runs submit, which
 * validates the input and raises a network event. Cancel asks confirmClose first. The chosen
 * decision is read back by scanning the button bar's children for a selected DecisionButton.
 */
package com.tortaro.anywherepad.resolution.decision.ui;

import com.tortaro.anywherepad.agendavote.dialogs.AbstractModalDialog;
import com.tortaro.anywherepad.agendavote.dialogs.DateLabelComposite;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionWaitWindow;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.ResolutionDecisionData;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.surelogic.NonNull;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ResolutionDecisionDialog extends AbstractModalDialog {

	
	private static final int BUTTON_WIDTH = LayoutDimension.RESOLUTION_DECISION_BUTTON_WIDTH.getValue();
	private static final int BUTTON_HEIGHT = LayoutDimension.RESOLUTION_DECISION_BUTTON_HEIGHT.getValue();
	/**
	 * Three buttons plus the two gaps between them. A width of 200 with spacing 10 gives 620.
	 */
	private static final int BUTTONS_ROW_WIDTH = 3 * BUTTON_WIDTH + 2 * horizontalSpacing;


	/**
	 * Detail rows use COLUMN_COUNT - 1, which is two columns: a label that fills the row and a
	 * fixed-width field.
	 */
	private static final int COLUMN_COUNT = 3;
	/**
	 * Extra width added only in computeContentSize.
	 */
	private static final int SECTION_GAP = 6;

	private Meeting decision;
	private Text remarksText;

	/**
	 * These final starting values are the baseline that isConfirmationRequired compares against.
	 */
	private final DecisionType selectedDecision;
	private final LocalDateTime decisionDate;
	private final String remarks;

	/**
	 * Package-private so DatePickerFocusListener can open it. It stays null until
	 * addDecisionDateRow runs.
	 */
	DateLabelComposite datePicker;

	
	// ----------------------------------------------------
	// CONSTRUCTORS
	// ----------------------------------------------------
	
	public ResolutionDecisionDialog(final Meeting resolution){
		super(SwtUtils.getMainShell(), SWT.CLOSE);
		decision = resolution;
		selectedDecision = resolution.getDecisionAsEnum();
		// With no decision yet, the stored values are ignored: the date becomes the start of today
		// and the remarks are empty. Otherwise defaultString turns null remarks into "", so the
		// later remarks.equals call always has a non-null receiver.
		if (selectedDecision.isUnset()) {
			decisionDate = DateTimeUtil.startOfDayTime(LocalDate.now());
			remarks = "";
		} else {
			decisionDate = resolution.getDecisionDateAsLocalDate();
			remarks = StringUtils.defaultString(resolution.getDecisionRemarks());
		}
	}
	
	@Override
	protected void createContents(Composite contentPane) {
		GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
		gridLayout.marginRight = rightSpacing;
		// The left margin adds 3 pixels plus the regular border width to the base spacing.
		gridLayout.marginLeft = leftSpacing + 3 + SwtUiUtils.regBorderWidth;
		gridLayout.marginTop = gridLayout.verticalSpacing = topMargin;
		contentPane.setLayout(gridLayout);
		contentPane.setBackground(getShell().getBackground());
		// The width hint matches the decision button row plus spacing, which keeps the content as
		// wide as the buttons.
		contentPane.setLayoutData(SwtUiUtils.createGridData(BUTTONS_ROW_WIDTH + totalSpacing, 0, false, true));

		// The decision buttons come first, so their bar holds only DecisionButtons. The Save and
		// Cancel bar is built last.
		addDecisionButtons(contentPane);
		addDetailFields(contentPane);
		buildButtonBar();
	}

	@Override
	protected Point computeContentSize() {
		Point size = super.computeContentSize();
		// The height comes from the base computation, but the width is fixed to the button row
		// plus spacing plus SECTION_GAP.
		size.x = BUTTONS_ROW_WIDTH + totalSpacing + SECTION_GAP;
		return size;
	}

	private void addDecisionButtons(Composite parent) {
		// Creates the bar that hosts the three decision buttons. Each createDecisionButton call
		// adds one column, so all three share one row.
		createButtonBar(parent, BUTTONS_ROW_WIDTH + totalSpacing);
		AbstractDecisionButton approved = createDecisionButton(DecisionType.APPROVED);
		AbstractDecisionButton notApproved = createDecisionButton(DecisionType.NOT_APPROVED);
		AbstractDecisionButton others = createDecisionButton(DecisionType.OTHERS);

		// Preselects the button matching the starting decision. NO_DECISION or any other value
		// falls to default and leaves all three unselected.
		switch (selectedDecision) {
		case APPROVED:
			approved.setSelected(true);
			break;
		case NOT_APPROVED:
			notApproved.setSelected(true);
			break;
		case OTHERS:
			others.setSelected(true);
			break;
		default:
			break;
		}
	}
	
	protected DecisionButton createDecisionButton(DecisionType v) {
		GridLayout layout = (GridLayout)getButtonBar().getLayout();
		// Adds a column for each button and keeps the columns equal, so three calls give three
		// equal columns.
		layout.numColumns++;
		layout.makeColumnsEqualWidth = true;

		DecisionButton button = new DecisionButton(getButtonBar(), SWT.TRANSPARENT, v);
		button.setLayoutData(SwtUiUtils.createGridData(BUTTON_WIDTH, BUTTON_HEIGHT, false, false));
		return button;
	}


	private void addDetailFields(Composite contentPane) {
		addDecisionDateRow(contentPane);
		addDecisionNumberRow(contentPane);
		addRemarksField(contentPane);
	}

	private void addDecisionDateRow(Composite contentPane) {
		Composite group = new Composite(contentPane, SWT.NONE);
		group.setLayout(SwtUiUtils.createSpacedGridLayout(COLUMN_COUNT - 1));
		group.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		group.setBackground(contentPane.getBackground());

		CLabel decisionDateLabel = new CLabel(group, SWT.WRAP);
		decisionDateLabel.setAlignment(SWT.LEFT);
		decisionDateLabel.setFont(messageFont);
		decisionDateLabel.setForeground(textColorSource.getColor());
		decisionDateLabel.setBackground(contentPane.getBackground());
		decisionDateLabel.setText(UiText.RESOLUTION_DETAILS_DECISION_MADE_ON.formatMessage(""));
		decisionDateLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

		datePicker = new DateLabelComposite(group, SWT.NONE);
		GridData gdatePicker = SwtUiUtils.createGridData(LayoutDimension.RESOLUTION_DATE_PICKER_WIDTH.getValue(), Theme.textboxHeight, false, false);
		gdatePicker.verticalAlignment = SWT.CENTER;
		datePicker.setLayoutData(gdatePicker);
		datePicker.setFont(messageFont);
		datePicker.setForeground(textColorSource.getColor());
		// Starts from the constructor's date, which is today for an unset decision.
		datePicker.setDateTime(decisionDate);
	}

	private void addDecisionNumberRow(Composite contentPane) {
		// not shown if the decision or its number is blank
		if (StringUtils.isBlank(decision.getDecision()) || StringUtils.isBlank(decision.getDecisionNo())) {
			return;
		}

		Composite group = new Composite(contentPane, SWT.NONE);
		group.setLayout(SwtUiUtils.createSpacedGridLayout(COLUMN_COUNT - 1));
		group.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		group.setBackground(contentPane.getBackground());

		CLabel decisionLabel = new CLabel(group, SWT.WRAP);
		decisionLabel.setAlignment(SWT.LEFT);
		decisionLabel.setFont(messageFont);
		decisionLabel.setForeground(textColorSource.getColor());
		decisionLabel.setBackground(contentPane.getBackground());
		decisionLabel.setText(UiText.RESOLUTION_DETAILS_DECISION_NO.format());
		decisionLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

		// The panel uses the date picker's width and the textbox height, so the number lines up
		// under the picker.
		Composite outerGroup = SwtUiUtils.createMarginPanel(group, false, true);
		GridData gdatePicker = (GridData)outerGroup.getLayoutData();
		gdatePicker.widthHint = LayoutDimension.RESOLUTION_DATE_PICKER_WIDTH.getValue();
		gdatePicker.heightHint = Theme.textboxHeight;
		
		CLabel decisionNumberLabel = new CLabel(outerGroup, SWT.NONE);
		decisionNumberLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		decisionNumberLabel.setText(decision.getDecisionNo());
		decisionNumberLabel.setFont(messageFont);
		decisionNumberLabel.setForeground(textColorSource.getColor());
	}

	private void addRemarksField(Composite contentPane) {
		// The field is as wide as the decision button row. Its focus listener opens the date
		// picker whenever the remarks gain focus.
		remarksText = createTextField(contentPane, BUTTONS_ROW_WIDTH).getInput();
		remarksText.setMessage(UiText.RESOLUTION_DECISION_REMARKS.getText());
		remarksText.setText(remarks);
		remarksText.addFocusListener(createFocusListener());
	}

	private void buildButtonBar() {
		// This second bar holds Save and Cancel.
		createButtonBar();

		StyledButton saveButton = createPrimaryButton(UiText.RESOLUTION_DECISION_SAVE);
		StyledButton cancelButton = createButton(UiText.RESOLUTION_DECISION_CANCEL);

		saveButton.addSelectionListener(new SaveSelectionListener(this));
		cancelButton.addSelectionListener(new CancelSelectionListener(this));
	}

	final void submit() {
		// The picked date is set to the start of the day, converted to UTC and formatted as an API
		// string.
		LocalDateTime selectedDate = DateTimeUtil.startOfDayTime(datePicker.getSelectedDate());
		String decisionDate = String.valueOf(DateTimeUtil.toAPIString(DateTimeUtil.convertZone(selectedDate, ZoneOffset.UTC)));
		String decisionRemarks = remarksText.getText();
		DecisionType decision = getSelectedDecision();
		
		// Checks run in order: a missing decision warns first, then blank remarks warn for
		// decisions that require remarks. In both cases the dialog stays open. Only when both pass
		// does it show the wait window and raise the network event with trimmed remarks.
		if (decision.isUnset()) {
			DialogFactory.showWarning(MessageKey.RESOLUTION_DECISION_REQUIRED); // Decision is required.
		} else if (decision.requiresRemarks() && StringUtils.isEmpty(StringUtils.trimToEmpty(decisionRemarks))) {
			DialogFactory.showWarning(MessageKey.RESOLUTION_REMARKS_REQUIRED); // Remarks are required.
		} else {
			ResolutionWaitWindow.showFor(MessageKey.RESOLUTION_DASHBOARD_SUBMIT_DECISION.getText());
			Application.raiseEvent(Events.newNetworkEvent(VotingEvent.RECORD_DECISION_NETWORK, new ResolutionDecisionData(this.decision, decision.getCode(), decisionDate, StringUtils.trim(decisionRemarks))).build());
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The title depends on whether the meeting already has a decision string: empty means
		// record, anything else means edit.
		newShell.setText((StringUtils.isEmpty(decision.getDecision()) ? UiText.RESOLUTION_RECORD_DECISION : UiText.RESOLUTION_DETAILS_EDIT_DECISION).getText());
	}

	private FocusListener createFocusListener() {
		return new DatePickerFocusListener(this);
	}

	@Override
	protected void onDialogOpened() {
		super.onDialogOpened();
		// Puts focus in the remarks field, moves the caret to the end and scrolls to the last
		// line.
		SwtUtils.focusWidget(remarksText);
		// set cursor to end of remarks text
		remarksText.setSelection(remarksText.getText().length());
		remarksText.setTopIndex(remarksText.getLineCount() - 1);
	}

	@Override
	protected String getRequiredValue() {
		// Falls back to an empty id when there is no meeting.
		return (decision != null) ? decision.getId() : "";
	}

	@Override
	protected boolean isConfirmationRequired() {
		// Confirmation is needed when the decision, the day or the remarks text differs from the
		// start. isSameDay ignores the time of day. The remarks are compared untrimmed, so adding
		// only a trailing space counts as a change.
		LocalDateTime selectedDate = DateTimeUtil.startOfDayTime(datePicker.getSelectedDate());
		String decisionRemarks = remarksText.getText();
		DecisionType selectedOption = getSelectedDecision();
		return !selectedDecision.equals(selectedOption) ||
			   !DateTimeUtil.isSameDay(decisionDate, selectedDate) ||
			   !remarks.equals(decisionRemarks);
	}

	@NonNull
	private DecisionType getSelectedDecision() {
		// Returns the first selected button's option, or NO_DECISION when none is selected, so the
		// result is never null.
		for (Control child : getButtonBar().getChildren()) {
			if (child instanceof DecisionButton) {
				if (((DecisionButton) child).isSelected()) {
					return ((DecisionButton) child).getOption();
				}
			}
		}
		return DecisionType.NO_DECISION;
	}


}
