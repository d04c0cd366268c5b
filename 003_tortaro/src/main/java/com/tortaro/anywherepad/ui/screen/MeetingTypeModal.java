/*
 * Shows a two-column chooser between a Wi-Fi meeting and an anywhere meeting, and records which
 * one the user picked. createContent first clears the stored result. It then places each column at
 * fixed pixel positions: an icon, a title, a diagram, a wrapped description and a start button,
 * with a vertical separator between the columns. Each button's listener stores its MEETING_TYPE
 * and closes the shell inherited from AnywherePadModal. The static select helper builds a modal,
 * shows it and then reads the stored value, so it yields null when neither button was pressed.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadModal;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class MeetingTypeModal extends AnywherePadModal{
	/**
	 * Holds the user's choice. It is null until a start button is pressed, and createContent sets
	 * it back to null each time it runs.
	 */
	private MEETING_TYPE result;
	/**
	 * These are resource keys passed to ResourceUtils.getLabel for the two button captions, not
	 * the captions themselves.
	 */
	private final static String WIFI_LABEL = "meeting_type.local_meeting.button";
	private final static String ANYWHERE_LABEL = "meeting_type.anywhere_meeting.button";

	/**
	 * The two outcomes the chooser can report; having no choice is expressed as null rather than
	 * as a third constant.
	 */
	public enum MEETING_TYPE{
		WIFI,
		ANYWHERE
	}

	@Override
	public void createContent(final Canvas parent) {

		// Clears any choice left from an earlier build, so closing the window without a button
		// leaves the result null.
		setResult(null);
		CLabel lblLocalIcon = new CLabel(parent, SWT.NONE);
		lblLocalIcon.setImage(SWTResourceManager.getImage(MeetingTypeModal.class, "/images/wifi_white.png"));
		lblLocalIcon.setBounds(83, 16, 30, 30);
		lblLocalIcon.setText("");
		lblLocalIcon.setBackground(bgColor);

		CLabel lblLocalTitle = new CLabel(parent, SWT.NONE);
		lblLocalTitle.setBounds(114, 21, 117, 19);
		lblLocalTitle.setBackground(bgColor);
		lblLocalTitle.setText(ResourceUtils.getLabel("meeting_type.local_meeting"));
		lblLocalTitle.setFont(SWTResourceManager.getFont("Arial", 12, SWT.BOLD));
		lblLocalTitle.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		CLabel lblLocalDiagram = new CLabel(parent, SWT.CENTER);
		lblLocalDiagram.setImage(SWTResourceManager.getImage(MeetingTypeModal.class, "/images/same_location_diagram.png"));
		lblLocalDiagram.setBounds(41, 102, 228, 61);
		lblLocalDiagram.setBackgroundMode(SWT.INHERIT_DEFAULT);
		lblLocalDiagram.setBackground(bgColor);
		lblLocalDiagram.setText("");

		Label lblLocalDesc = new Label(parent, SWT.WRAP);
		lblLocalDesc.setBounds(41, 169, 228, 120);
		lblLocalDesc.setBackground(bgColor);
		lblLocalDesc.setText(ResourceUtils.getLabel("meeting_type.local_meeting.desc"));
		lblLocalDesc.setFont(SWTResourceManager.getFont("Arial", 10, SWT.NORMAL));
		lblLocalDesc.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		final AnywherePadButton startWifiMeeting = createButton(parent,ResourceUtils.getLabel(WIFI_LABEL),bgColor);
		startWifiMeeting.setLocation(38, 325);
		startWifiMeeting.setInnerMarginWidth(36);
		startWifiMeeting.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The result is stored before the shell closes, because select reads it only after
				// show returns.
				setResult(MEETING_TYPE.WIFI);
				shell.close();
			}
		});

		// The separator sits at x 307, between the left column (roughly x 38 to 269) and the right
		// column (from about x 345).
		Label label = new Label(parent, SWT.SEPARATOR | SWT.VERTICAL);
		label.setBounds(307, 36, 2, 300);

		CLabel lblAnywhereIcon = new CLabel(parent, SWT.NONE);
		lblAnywhereIcon.setBounds(370, 16, 32, 32);
		lblAnywhereIcon.setImage(SWTResourceManager.getImage(MeetingTypeModal.class, "/images/world_white_blue.png"));
		lblAnywhereIcon.setText("");
		lblAnywhereIcon.setBackground(bgColor);

		CLabel lblAnywhereTitle = new CLabel(parent, SWT.NONE);
		lblAnywhereTitle.setBounds(405, 21, 148, 19);
		lblAnywhereTitle.setBackground(bgColor);
		lblAnywhereTitle.setText(ResourceUtils.getLabel("meeting_type.anywhere_meeting"));
		lblAnywhereTitle.setFont(SWTResourceManager.getFont("Arial", 12, SWT.BOLD));
		lblAnywhereTitle.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		CLabel lblAnywhereDiagram = new CLabel(parent, SWT.CENTER);
		lblAnywhereDiagram.setBounds(348, 64, 228, 99);
		lblAnywhereDiagram.setImage(SWTResourceManager.getImage(MeetingTypeModal.class, "/images/multi_location_diagram.png"));
		lblAnywhereDiagram.setText("");
		lblAnywhereDiagram.setBackground(bgColor);

		Label lblAnywhereDesc = new Label(parent, SWT.WRAP);
		lblAnywhereDesc.setBounds(358, 169, 218, 120);
		lblAnywhereDesc.setBackground(bgColor);
		lblAnywhereDesc.setText(ResourceUtils.getLabel("meeting_type.anywhere_meeting.desc"));
		lblAnywhereDesc.setFont(SWTResourceManager.getFont("Arial", 10, SWT.NORMAL));
		lblAnywhereDesc.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		final AnywherePadButton startAnywhereMeeting = createButton(parent,ResourceUtils.getLabel(ANYWHERE_LABEL),bgColor);
		startAnywhereMeeting.setLocation(345, 325);
		startAnywhereMeeting.setInnerMarginWidth(20);
		startAnywhereMeeting.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setResult(MEETING_TYPE.ANYWHERE);
				shell.close();
			}
		});
	}

	/**
	 * Manual launcher that opens the chooser and displays the choice as text; the string
	 * concatenation turns a null result into the text "null".
	 */
	public static void main(String[] args){
		SWTUtils.displayMessage(select()+"");
	}

	/**
	 * Shows the chooser and returns the picked type, or null when it was closed without a pick.
	 */
	public static MEETING_TYPE select(){
		MeetingTypeModal modal = new MeetingTypeModal();
		modal.show();
		// Returns whichever button set the result last, or null if the window was closed without
		// one.
		return modal.getResult();
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(MEETING_TYPE result) {
		this.result = result;
	}

	/**
	 * @return the result
	 */
	public MEETING_TYPE getResult() {
		return result;
	}
}
