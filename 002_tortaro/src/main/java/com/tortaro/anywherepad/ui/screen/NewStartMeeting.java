/*
 * Provides the quick-meeting form: a title field and a start button inside the base class's
 * content area, positioned by absolute bounds. Pressing Return in the field and clicking the
 * button both go through handleCreateMeeting. That method trims the text and creates the meeting
 * through NewMeetingUtils, using a month-and-day default title when the field is empty.
 * initControl clears the field and shows a default title as the hint, so the hint and the fallback
 * title both come from getDefMtgTitle.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.premeeting.NewMeetingUtils;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.TextHintListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class NewStartMeeting extends MenuControlComposite {
	/**
	 * Static, so every instance shares one field. Each construction replaces the reference, and
	 * initControl and the listeners work on the latest one.
	 */
	private static Text meetingTitle;

	/**
	 * "MMMM" gives the full month name and "dd" pads the day to two digits (5 → "05").
	 * getDefMtgTitle passes both into the labelled title template.
	 */
	private final static SimpleDateFormat MTG_TITLE_MTH_FORMAT = new SimpleDateFormat("MMMM");
	private final static SimpleDateFormat MTG_TITLE_DT_FORMAT = new SimpleDateFormat("dd");

	/**
	 * Loaded by validMeetingName on each call, not at class load.
	 */
	private static String invalidChars;

	/**
	 * Shared width for the hint, label, input canvas and right-aligned button.
	 */
	private static int CONTENT_WIDTH = 600;

	/**
	 * Create the composite
	 * @param parent
	 * @param style
	 */
	
	public NewStartMeeting(Composite parent, int style) {

		super(parent, style);
		// With a null layout on the content area, each child below is positioned by its own
		// setBounds or setLocation.
		compContent.setLayout(null);

		setTitle(Labels.new_start_meeting_title.getLabel());

		getTitleControl().addMouseListener(getUnselectVersionNumMouseAdapter());
		Label hintText = new Label(compContent, SWT.WRAP);
		hintText.setText(ResourceUtils.getLabel("quick_meeting.hint"));
		hintText.setBounds(0, 0, CONTENT_WIDTH, 30);
		hintText.setFont(UiUtils.getRegFont());
		hintText.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		hintText.addMouseListener(getUnselectVersionNumMouseAdapter());

		String labelText = Labels.new_start_meeting_meeting_title.getLabel();
		Label title = new Label(compContent, SWT.NONE);
		title.setText(labelText);
		title.setAlignment(SWT.LEFT);
		title.setBounds(0, 50, CONTENT_WIDTH, 20);
		title.setFont(UiUtils.getRegFont());
		title.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		title.addMouseListener(getUnselectVersionNumMouseAdapter());

		Canvas canvas = new Canvas(compContent, SWT.NONE);
		canvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		canvas.setBounds(0, 70, CONTENT_WIDTH, 30);

		// The 20-pixel Text sits 8 pixels down inside the 30-pixel white canvas, giving a white
		// band around the input.
		meetingTitle = new Text(canvas, SWT.NONE);
		meetingTitle.setMessage(labelText);
		meetingTitle.setToolTipText(labelText);
		meetingTitle.setLocation(0, 8);
		meetingTitle.setSize(CONTENT_WIDTH, 20);
		meetingTitle.setFont(UiUtils.getRegFont());
		meetingTitle.addKeyListener(new SelectAllKeyListener(meetingTitle));
		meetingTitle.addTraverseListener(new TraverseListener() {
			
			@Override
			public void keyTraversed(TraverseEvent aTEvent) {
				// Only Return starts the meeting. Other traversals such as Tab keep their default
				// behaviour.
				if (aTEvent.detail == SWT.TRAVERSE_RETURN) {
					handleCreateMeeting(meetingTitle);
				}
				
			}
		});
		meetingTitle.addPaintListener(new TextHintListener());

		int buttonWidth = 200;
		int buttonHeight = 30;
		AnywherePadButton btnStart = (AnywherePadButton) SWTUtils.getLoginButton(compContent);
		btnStart.setText(Labels.new_start_meeting_start.getLabel());
		btnStart.setToolTipText(Labels.new_start_meeting_start.getLabel());
		// x = 0 + (600 − 200) = 400, so the button's right edge lines up with the 600-pixel
		// content width.
		btnStart.setBounds(0 + (CONTENT_WIDTH - buttonWidth), 119, buttonWidth, buttonHeight);
		// The shared system hand cursor is owned by the display and needs no disposal here.
		btnStart.setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		btnStart.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleCreateMeeting(meetingTitle);
			}
		});
	}

	@Override
	public void initControl() {
		// Base initialisation runs first. The field is then emptied and its hint set to a default
		// title, so submitting without typing creates a meeting whose title is built the same way
		// as the shown hint.
		super.initControl();
		String defMeetingTitle = getDefMtgTitle();
		meetingTitle.setText(StringUtils.EMPTY);
		meetingTitle.setMessage(defMeetingTitle);
		SWTUtils.focus(meetingTitle);
	}

	private String getDefMtgTitle() {
		return ResourceUtils.getLabel("new_start_meeting.meeting_def_title", MTG_TITLE_MTH_FORMAT.format(new Date()), MTG_TITLE_DT_FORMAT.format(new Date()));
	}

	/**
	 * Starts a new meeting with the given title, or a system generated title if it is empty
	 */
	public void startNewMeeting(String aTitle) {
		// handleCreateMeeting passes trimmed text, so whitespace-only input also gets the default
		// title.
		if (StringUtils.isEmpty(aTitle)) {
			aTitle = getDefMtgTitle();
		}
		NewMeetingUtils newMeeting = new NewMeetingUtils();
		newMeeting.create(aTitle);
	}

	public void handleCreateMeeting(Text aMeetingTitle) {
		startNewMeeting(aMeetingTitle.getText().trim());
		// Focus returns to the field after create returns, ready for another title.
		SWTUtils.focus(aMeetingTitle);
	}

	/**
	 * Splits the INVALID_FILENAME_CHARS parameter on commas and returns false as soon as the name
	 * contains any token. For example, with a parameter of "/,:" the name "a:b" gives false and
	 * "ab" gives true.
	 */
	public boolean validMeetingName(String aString) {
		invalidChars = AnywherePadEngine.getSysPar("INVALID_FILENAME_CHARS");
		String[] invalid = invalidChars.split(",");
		for (int i=0; i< invalid.length; i++) {
			if (aString.indexOf(invalid[i]) > -1) {
				return false;
			}
		}
		return true;
	}
}
