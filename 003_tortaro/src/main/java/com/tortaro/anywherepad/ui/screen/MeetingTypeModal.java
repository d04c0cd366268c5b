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

/**
 * Modal that lets the user pick a meeting type; the chosen value is read back through getResult
 * after the shell closes.
 */
public class MeetingTypeModal extends AnywherePadModal{
	private MEETING_TYPE result;
	private final static String WIFI_LABEL = "meeting_type.local_meeting.button";
	private final static String ANYWHERE_LABEL = "meeting_type.anywhere_meeting.button";

	public enum MEETING_TYPE{
		WIFI,
		ANYWHERE
	}

	@Override
	public void createContent(final Canvas parent) {

		// Reset first so closing the modal without pressing either button leaves the result null
		// rather than a value from an earlier showing.
		setResult(null);
		CLabel lblNewLabel_2 = new CLabel(parent, SWT.NONE);
		lblNewLabel_2.setImage(SWTResourceManager.getImage(MeetingTypeModal.class, "/images/wifi_white.png"));
		lblNewLabel_2.setBounds(83, 16, 30, 30);
		lblNewLabel_2.setText("");
		lblNewLabel_2.setBackground(bgColor);

		CLabel lblNewLabel_4 = new CLabel(parent, SWT.NONE);
		lblNewLabel_4.setBounds(114, 21, 117, 19);
		lblNewLabel_4.setBackground(bgColor);
		lblNewLabel_4.setText(ResourceUtils.getLabel("meeting_type.local_meeting"));
		lblNewLabel_4.setFont(SWTResourceManager.getFont("Arial", 12, SWT.BOLD));
		lblNewLabel_4.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		CLabel lblNewLabel = new CLabel(parent, SWT.CENTER);
		lblNewLabel.setImage(SWTResourceManager.getImage(MeetingTypeModal.class, "/images/same_location_diagram.png"));
		lblNewLabel.setBounds(41, 102, 228, 61);
		lblNewLabel.setBackgroundMode(SWT.INHERIT_DEFAULT);
		lblNewLabel.setBackground(bgColor);
		lblNewLabel.setText("");

		Label lblNewLabel_6 = new Label(parent, SWT.WRAP);
		lblNewLabel_6.setBounds(41, 169, 228, 120);
		lblNewLabel_6.setBackground(bgColor);
		lblNewLabel_6.setText(ResourceUtils.getLabel("meeting_type.local_meeting.desc"));
		lblNewLabel_6.setFont(SWTResourceManager.getFont("Arial", 10, SWT.NORMAL));
		lblNewLabel_6.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		// Button text comes from the resource key in WIFI_LABEL; the margin and location are fixed
		// pixel values tied to the absolute layout above.
		final AnywherePadButton startWifiMeeting = createButton(parent,ResourceUtils.getLabel(WIFI_LABEL),bgColor);
		startWifiMeeting.setLocation(38, 325);
		startWifiMeeting.setInnerMarginWidth(36);
		startWifiMeeting.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The result is set before the shell closes so it is already in place when the
				// caller reads it after the modal returns.
				setResult(MEETING_TYPE.WIFI);
				shell.close();
			}
		});

		// Vertical separator between the local-meeting column on the left and the anywhere-meeting
		// column on the right; x 307 falls between the two groups of bounds.
		Label label = new Label(parent, SWT.SEPARATOR | SWT.VERTICAL);
		label.setBounds(307, 36, 2, 300);

		CLabel lblNewLabel_3 = new CLabel(parent, SWT.NONE);
		lblNewLabel_3.setBounds(370, 16, 32, 32);
		lblNewLabel_3.setImage(SWTResourceManager.getImage(MeetingTypeModal.class, "/images/world_white_blue.png"));
		lblNewLabel_3.setText("");
		lblNewLabel_3.setBackground(bgColor);

		CLabel lblNewLabel_5 = new CLabel(parent, SWT.NONE);
		lblNewLabel_5.setBounds(405, 21, 148, 19);
		lblNewLabel_5.setBackground(bgColor);
		lblNewLabel_5.setText(ResourceUtils.getLabel("meeting_type.anywhere_meeting"));
		lblNewLabel_5.setFont(SWTResourceManager.getFont("Arial", 12, SWT.BOLD));
		lblNewLabel_5.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		CLabel lblNewLabel_1 = new CLabel(parent, SWT.CENTER);
		lblNewLabel_1.setBounds(348, 64, 228, 99);
		lblNewLabel_1.setImage(SWTResourceManager.getImage(MeetingTypeModal.class, "/images/multi_location_diagram.png"));
		lblNewLabel_1.setText("");
		lblNewLabel_1.setBackground(bgColor);

		Label lblNewLabel_7 = new Label(parent, SWT.WRAP);
		lblNewLabel_7.setBounds(358, 169, 218, 120);
		lblNewLabel_7.setBackground(bgColor);
		lblNewLabel_7.setText(ResourceUtils.getLabel("meeting_type.anywhere_meeting.desc"));
		lblNewLabel_7.setFont(SWTResourceManager.getFont("Arial", 10, SWT.NORMAL));
		lblNewLabel_7.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		final AnywherePadButton startAnywhereMeeting = createButton(parent,ResourceUtils.getLabel(ANYWHERE_LABEL),bgColor);
		startAnywhereMeeting.setLocation(345, 325);
		startAnywhereMeeting.setInnerMarginWidth(20);
		startAnywhereMeeting.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Set before closing, as with the local-meeting button, so the caller sees
				// ANYWHERE once the modal returns.
				setResult(MEETING_TYPE.ANYWHERE);
				shell.close();
			}
		});
	}

	public static void main(String[] args){
		SWTUtils.displayMessage(select()+"");
	}

	/**
	 * Shows the chooser and returns the picked type, or null when it was closed without a pick.
	 */
	public static MEETING_TYPE select(){
		MeetingTypeModal modal = new MeetingTypeModal();
		modal.show();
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
