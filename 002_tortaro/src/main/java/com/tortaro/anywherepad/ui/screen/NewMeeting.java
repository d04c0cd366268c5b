/*
 * Builds a static instruction panel for starting a meeting, placing every child by absolute bounds
 * because the layout is null. Most text comes from Labels entries. One row places several labels
 * side by side so a single sentence can mix bold and normal fonts. A hyperlink shows the meeting
 * mailbox address from getPadEmail and, on a mouse press, hands a mailto: URI to the platform mail
 * program. A row of file-type icons ends the panel.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.wb.swt.SWTResourceManager;

public class NewMeeting extends MenuControlComposite  {
	/**
	 * Toolkit bound to the default display, used here only to create the email hyperlink and paint
	 * its borders.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

	public NewMeeting(Composite aParent, int aStyle) {
		super(aParent, aStyle);
		// Fixed bounds within the parent. Because setLayout(null) follows, nothing is sized
		// automatically, and a child that is not given bounds keeps a zero size.
		setBounds(325, 120, 700, 700);
		// INHERIT_DEFAULT lets child labels take the panel background unless they set one
		// themselves.
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(SWTUtils.getBackgroundColor());
		setLayout(null);
		
		Label lblInstruction = new Label(this, SWT.NONE);
		lblInstruction.setBounds(10, 10, 353, 23);
		lblInstruction.setForeground(SWTResourceManager.getColor(123, 140, 171));
		lblInstruction.setFont(SWTResourceManager.getFont("Arial", 14, SWT.BOLD));
		lblInstruction.setText(Labels.new_meeting_ins1.getLabel());
		
		// The five labels at y=39 make up one line of text. Their x ranges (10–48, 54–171,
		// 172–192, 192–328 and 329–349) butt against each other so the bold files_photos and
		// meeting_schedule entries sit inside normal text. Widening any of them means shifting
		// every label to its right.
		Label lblSendTheDocuments = new Label(this, SWT.WRAP);
		lblSendTheDocuments.setText(Labels.new_meeting_ins2.getLabel());
		lblSendTheDocuments.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblSendTheDocuments.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblSendTheDocuments.setBounds(10, 39, 38, 25);
		
		Label lblMyDocuments = new Label(this, SWT.WRAP);
		lblMyDocuments.setText(Labels.files_photos.getLabel());
		lblMyDocuments.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblMyDocuments.setFont(SWTResourceManager.getFont("Arial", 12, SWT.BOLD));
		lblMyDocuments.setBounds(54, 39, 117, 25);
		
		Label lblOr = new Label(this, SWT.WRAP);
		lblOr.setText(Labels.new_meeting_ins3.getLabel());
		lblOr.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblOr.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblOr.setBounds(172, 39, 20, 25);
		
		Label lblMeetingSchedule = new Label(this, SWT.WRAP);
		lblMeetingSchedule.setText(Labels.meeting_schedule.getLabel());
		lblMeetingSchedule.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblMeetingSchedule.setFont(SWTResourceManager.getFont("Arial", 12, SWT.BOLD));
		lblMeetingSchedule.setBounds(192, 39, 136, 25);
		
		Label lblSelect = new Label(this, SWT.WRAP);
		lblSelect.setText(Labels.new_meeting_ins4.getLabel());
		lblSelect.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblSelect.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblSelect.setBounds(329, 39, 20, 25);
		
		Label lblAndCcOther = new Label(this, SWT.WRAP);
		lblAndCcOther.setBackground(SWTResourceManager.getColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT));
		lblAndCcOther.setText(Labels.new_meeting_ins5.getLabel());
		lblAndCcOther.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblAndCcOther.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblAndCcOther.setBounds(10, 61, 369, 23);
		lblAndCcOther.setBackground(SWTUtils.getBackgroundColor());
		
		Label lblOrGoTo = new Label(this, SWT.WRAP);
		lblOrGoTo.setText(Labels.new_meeting_ins6.getLabel());
		lblOrGoTo.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblOrGoTo.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblOrGoTo.setBounds(10, 138, 122, 25);
		
		Label lblOnYourPc = new Label(this, SWT.WRAP);
		lblOnYourPc.setText(Labels.new_meeting_ins7.getLabel());
		lblOnYourPc.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblOnYourPc.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblOnYourPc.setBounds(10, 159, 345, 23);
		
		// Sits between the y=61 line and the y=138 line, so it reads as a second heading even
		// though it is created after them.
		Label lblStep = new Label(this, SWT.NONE);
		lblStep.setBounds(10, 110, 345, 22);
		lblStep.setText(Labels.new_meeting_ins8.getLabel());
		lblStep.setForeground(SWTResourceManager.getColor(123, 140, 171));
		lblStep.setFont(SWTResourceManager.getFont("Arial", 14, SWT.BOLD));
		
		Label lblAllAttendeesWill = new Label(this, SWT.WRAP);
		lblAllAttendeesWill.setBounds(10, 182, 346, 23);
		lblAllAttendeesWill.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblAllAttendeesWill.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblAllAttendeesWill.setText(Labels.new_meeting_ins9.getLabel());
		
		Label lblAttach = new Label(this, SWT.WRAP);
		lblAttach.setBounds(10, 203, 346, 23);
		lblAttach.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblAttach.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblAttach.setText(Labels.new_meeting_ins10.getLabel());
		
		// Created with empty text and filled from getPadEmail just below. The displayed text is
		// read once here, while the click handler reads the parameter again.
		final Hyperlink email = formToolkit.createHyperlink(this, StringUtils.EMPTY, SWT.NONE);
		email.setUnderlined(false);
		email.setForeground(UiUtils.getLinkColor());
		email.setBackgroundMode(SWT.INHERIT_DEFAULT);
		email.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		email.setBounds(135, 138, 188, 20);
		email.setText(getPadEmail());
		email.setBackground(SWTUtils.getBackgroundColor());
		
		// Any mouse movement over the link switches it to the highlighted link colour.
		email.addMouseMoveListener(new MouseMoveListener() {
			
			@Override
			public void mouseMove(MouseEvent e) {
				email.setForeground(UiUtils.getHighlightedLinkColor());
			}
		});
		email.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseDown(MouseEvent e) {
				// getPadEmail is called again at click time, so the address follows the current
				// system parameter. Program.launch passes the mailto: URI to whatever program the
				// OS associates with that scheme.
				Program.launch(new StringBuilder("mailto:").append(getPadEmail()).toString());
			}
		});
		formToolkit.paintBordersFor(email);
		
		Label lblSupportedFile = new Label(this, SWT.WRAP);
		lblSupportedFile.setBounds(10, 248, 346, 23);
		lblSupportedFile.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblSupportedFile.setFont(SWTResourceManager.getFont("Arial", 12, SWT.BOLD));
		lblSupportedFile.setText(Labels.new_meeting_ins11.getLabel());
		
		// The array order is the left-to-right order of the icons.
		String[] supportFileImages = new String[] {"/images/File_Word.png", "/images/File_Excel.png", "/images/File_PowerPoint.png", "/images/File_Pdf.png", "/images/File_Jpeg.png", "/images/File_Png.png"};
		
		int xCoord = 6;
		
		for (String fileImage : supportFileImages) {
			CLabel lblImage = new CLabel(this, SWT.NONE);
			lblImage.setImage(SWTResourceManager.getImage(NewMeeting.class, fileImage));
			// Each icon starts 60 pixels right of the previous one: 6, 66, 126, 186, 246, 306.
			// pack() then replaces the 60x50 size with the image's preferred size while keeping
			// the location, so from setBounds only the position survives.
			lblImage.setBounds(xCoord, 277, 60, 50);
			lblImage.setText(StringUtils.EMPTY);
			lblImage.pack();
			xCoord += 60;
		}
		
	}
	
	/**
	 * Reads MEETNOW_MAIN_INC_EMAIL from the engine's system parameters on every call.
	 * StringUtils.isEmpty treats both null and "" as missing, and in that case the built-in
	 * fallback address is returned.
	 */
	private String getPadEmail() {
		String email = AnywherePadEngine.getSysPar("MEETNOW_MAIN_INC_EMAIL");
		if (StringUtils.isEmpty(email)) {
			email = "meet@mail.example";
		}
		return email;
	}
}
