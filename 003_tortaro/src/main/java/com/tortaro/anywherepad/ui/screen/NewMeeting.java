/*
 * Builds a fixed-layout instruction screen that tells the user how to start a meeting by emailing
 * documents to a pad address. The constructor places every widget at absolute coordinates: Labels
 * texts, then a hyperlink showing the address, then a row of supported file type icons. The
 * hyperlink switches to the highlighted color when the pointer moves over it and opens a mailto
 * link when pressed. getPadEmail supplies the address both for the link text at construction and
 * for the mailto target at click time, reading the system parameter separately each time.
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

public class NewMeeting extends MenuControlComposite {
	/**
	 * Used only to create the email hyperlink and paint its borders, and bound to the default
	 * display.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

	/**
	 * Create the composite.
	 */
	public NewMeeting(Composite parent, int style) {
		super(parent, style);
		// Position and 700x700 size are in the parent's coordinates; every child below is placed
		// by hand inside this area.
		setBounds(325, 120, 700, 700);

		// With INHERIT_DEFAULT, child labels draw on this composite's background, so they blend
		// with the color set next.
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(SWTUtils.getBackgroundColor());
		// With a null layout, each child keeps a zero size and stays invisible until setBounds
		// gives it one.
		setLayout(null);

		// Heading style is a blue-grey RGB of 123, 140, 171 in bold 14pt, the same style used for
		// lblStep.
		Label lblNewLabel = new Label(this, SWT.NONE);
		lblNewLabel.setBounds(10, 10, 353, 23);
		lblNewLabel.setForeground(SWTResourceManager.getColor(123, 140, 171));
		lblNewLabel.setFont(SWTResourceManager.getFont("Arial", 14, SWT.BOLD));
		lblNewLabel.setText(Labels.new_meeting_ins1.getLabel());

		// The row at y=39 is five labels side by side at x = 10, 54, 172, 192 and 329, alternating
		// normal and bold text into one sentence; a longer text in any of them means moving the
		// following x positions by hand.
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
		// This call replaces the gradient color set above, so the label ends up on the screen's
		// background color.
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

		// The step heading sits at y=110, between the first instructions and the email row at
		// y=138.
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

		// Sits at x=135 on the same row as lblOrGoTo, which spans x 10 to 132, so the address
		// reads as the end of that sentence.
		final Hyperlink email = formToolkit.createHyperlink(this, "", SWT.NONE);
		email.setUnderlined(false);
		email.setForeground(UiUtils.getLinkColor());
		email.setBackgroundMode(SWT.INHERIT_DEFAULT);
		email.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		email.setBounds(135, 138, 188, 20);
		email.setText(getPadEmail());
		email.setBackground(SWTUtils.getBackgroundColor());

		email.addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent e) {
				// Each mouse move over the link sets the highlighted link color.
				email.setForeground(UiUtils.getHighlightedLinkColor());

			}
		});

		email.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				// getPadEmail is called again here, so a parameter change after construction
				// alters the mailto target but not the displayed text; Program.launch hands the
				// URI to the desktop's default handler.
				Program.launch("mailto:" + getPadEmail());

			}
		});
		formToolkit.paintBordersFor(email);

		Label lblSupportedFile = new Label(this, SWT.WRAP);
		lblSupportedFile.setBounds(10, 248, 346, 23);
		lblSupportedFile.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblSupportedFile.setFont(SWTResourceManager.getFont("Arial", 12, SWT.BOLD));
		lblSupportedFile.setText(Labels.new_meeting_ins11.getLabel());

		// Paths start with "/", so SWTResourceManager resolves them as resources from the
		// classpath root through NewMeeting.class.
		String[] supportFileImages = { "/images/File_Word.png", "/images/File_Excel.png",
				"/images/File_PowerPoint.png", "/images/File_Pdf.png", "/images/File_Jpeg.png", "/images/File_Png.png" };

		// Starts at 6 and steps 60 per icon, so the six icons sit at x = 6, 66, 126, 186, 246 and
		// 306, all at y=277.
		int xCoord = 6;

		for (String fileImage : supportFileImages) {
			CLabel lblImage = new CLabel(this, SWT.NONE);
			lblImage.setImage(SWTResourceManager.getImage(NewMeeting.class, fileImage));
			lblImage.setBounds(xCoord, 277, 60, 50);
			lblImage.setText("");
			// pack() resizes each label to its preferred size, so only the position from setBounds
			// remains; the 60-pixel step stays fixed whatever the packed width.
			lblImage.pack();
			xCoord += 60;
		}

	}

	/**
	 * Looks the parameter up anew on each call without caching; StringUtils.isEmpty is true for
	 * both null and an empty string.
	 */
	private String getPadEmail() {
		String email = AnywherePadEngine.getSysPar("MEETNOW_MAIN_INC_EMAIL");
		// fall back to the default address when the system parameter is not set
		if (StringUtils.isEmpty(email)) {
			email = "inbox@mail.example";
		}
		return email;
	}

}
