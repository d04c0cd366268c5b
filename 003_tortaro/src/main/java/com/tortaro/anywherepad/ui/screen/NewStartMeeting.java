/*
 * Provides the start-meeting screen, where the user types a meeting title or accepts a date-based
 * default. The constructor builds a header, a label and a text field on a white canvas. Pressing
 * Return in the field or clicking the Start button calls handleCreateMeeting, which trims the text
 * and passes it to startNewMeeting. startNewMeeting swaps an empty title for the default and
 * creates the meeting through NewMeetingUtils. initControl clears the field, shows the default
 * title as its hint and focuses it.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.premeeting.NewMeetingUtils;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.TextHintListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wb.swt.SWTResourceManager;

public class NewStartMeeting extends MenuControlComposite {

	/**
	 * Static, so all instances share one field; each construction reassigns it, and the listeners
	 * and initControl act on the most recently built field.
	 */
	private static Text meetingTitle;

	/**
	 * "MMMM" yields the full month name in the default locale and "dd" a two-digit day, e.g.
	 * "March" and "05" on the fifth of March.
	 */
	private static final SimpleDateFormat MTG_TITLE_MTH_FORMAT = new SimpleDateFormat("MMMM");
	private static final SimpleDateFormat MTG_TITLE_DT_FORMAT = new SimpleDateFormat("dd");
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	/**
	 * Refilled from the system parameter on each validMeetingName call.
	 */
	private static String invalidChars;

	/**
	 * Create the composite.
	 */
	public NewStartMeeting(Composite parent, int style) {
		super(parent, style);

		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(SWTUtils.getBackgroundColor());

		setLayout(null);

		CLabel header = new CLabel(this, SWT.CENTER);
		header.setText(Labels.new_start_meeting_title.getLabel());
		header.setBounds(10, 0, 315, 30);
		header.setFont(SWTResourceManager.getFont("Arial", 17, SWT.BOLD));
		header.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		String labelText = Labels.new_start_meeting_meeting_title.getLabel();

		CLabel title = new CLabel(this, SWT.NONE);
		title.setText(labelText);
		title.setBounds(10, 69, 237, 25);
		title.setFont(UiUtils.getRegFont());
		title.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		Canvas canvas = new Canvas(this, SWT.NONE);
		canvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// The canvas gives the text a white strip 30 pixels high; the field at y=5 with height 20
		// leaves 5 pixels above and below.
		canvas.setBounds(10, 100, 315, 30);

		meetingTitle = new Text(canvas, SWT.NONE);
		meetingTitle.setMessage(labelText);
		meetingTitle.setToolTipText(labelText);
		meetingTitle.setLocation(0, 5);
		meetingTitle.setSize(315, 20);
		meetingTitle.setFont(UiUtils.getRegFont());

		meetingTitle.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				// Only the Return traversal starts a meeting; Tab and the others keep their
				// default handling.
				if (e.detail == SWT.TRAVERSE_RETURN) {
					handleCreateMeeting(meetingTitle);
				}

			}
		});

		meetingTitle.addPaintListener(new TextHintListener());

		AnywherePadButton btnStart = SWTUtils.getRegButton(this);
		btnStart.setText(Labels.new_start_meeting_start.getLabel());
		btnStart.setToolTipText(Labels.new_start_meeting_start.getLabel());
		btnStart.setBounds(66, 180, 205, 35);
		btnStart.setInnerMarginWidth(28);
		btnStart.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				handleCreateMeeting(meetingTitle);

			}
		});

	}

	@Override
	public void initControl() {
		super.initControl();

		String defMeetingTitle = getDefMtgTitle();
		// Clearing the text makes the default title visible as a hint, and submitting the empty
		// field yields that same default through startNewMeeting.
		meetingTitle.setText("");
		meetingTitle.setMessage(defMeetingTitle);
		SWTUtils.focus(meetingTitle);

	}

	private String getDefMtgTitle() {

		// Fills the label's two arguments with the month name and day, e.g. "March" and "05".
		return ResourceUtils.getLabel("new_start_meeting.meeting_def_title", MTG_TITLE_MTH_FORMAT.format(new Date()),
				MTG_TITLE_DT_FORMAT.format(new Date()));
	}

	public void startNewMeeting(String aTitle) {

		// Callers pass trimmed text, so whitespace-only input also gets the default title.
		if (StringUtils.isEmpty(aTitle)) {
			aTitle = getDefMtgTitle();
		}

		NewMeetingUtils newMeeting = new NewMeetingUtils();
		newMeeting.create(aTitle);

	}

	public void handleCreateMeeting(Text aMeetingTitle) {

		startNewMeeting(aMeetingTitle.getText().trim());
		// Focus returns to the field after creation, so another title can be typed at once.
		SWTUtils.focus(aMeetingTitle);

	}

	/**
	 * Splits the comma-separated INVALID_FILENAME_CHARS parameter and rejects the name if any
	 * piece occurs in it; with "/,:" the name "a/b" is invalid and "ab" is valid.
	 */
	public boolean validMeetingName(String aString) {
		invalidChars = AnywherePadEngine.getSysPar("INVALID_FILENAME_CHARS");
		String[] invalid = invalidChars.split(",");

		for (int i = 0; i < invalid.length; i++) {
			if (aString.indexOf(invalid[i]) > -1) {
				return false;
			}
		}
		return true;

	}
}
