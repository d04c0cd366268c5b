/*
 * Builds the account panel of the main menu: a centered vertical column with the user name, a
 * logout button, optional feedback rows and the application version. The constructor creates every
 * widget once. initControl then fills in the logged-in user's name, which stays blank until that
 * call. Each feedback row's canvas, icon and caption share one mouse-up handler. handleSelected
 * maps the row's FEEDBACK value either to an engine-supplied URL or to a mailto link that getEmail
 * assembles from text passed through encode.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.ui.utils.ResourceUtils;
import com.ibm.icu.text.MessageFormat;

import java.net.URLEncoder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * MyAccount Control in MainMenu
 */
public class MyAccount extends MenuControlComposite {
	/**
	 * Identifies which feedback row was clicked; handleSelected branches on this value.
	 */
	private enum FEEDBACK {
		LIKE, FOLLOW, SEND, SUPPORT, ENTERPRISE_SUBSCRIBE
	}

	private CLabel userName;

	public MyAccount(final Composite parent, int style) {
		super(parent, style);
		setBounds(325, 0, 700, 700);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(SWTUtils.getBackgroundColor());
		setLayout(null);

		// The panel itself uses absolute positioning, while this container stacks its children
		// with the RowLayout below; its initial 300x300 size is replaced by pack at the end.
		final Composite myAccountCont = new Composite(this, SWT.NONE);
		myAccountCont.setBounds(0, 0, 300, 300);
		myAccountCont.setBackground(SWTUtils.getBackgroundColor());

		RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		rowLayout.marginLeft = 0;
		rowLayout.marginTop = 0;
		rowLayout.spacing = 10;
		rowLayout.center = true;
		myAccountCont.setLayout(rowLayout);

		userName = new CLabel(myAccountCont, SWT.NONE);
		userName.setAlignment(SWT.CENTER);
		userName.setLayoutData(new RowData(343, 50));
		userName.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		userName.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));

		String logoutLabel = Labels.my_account_logout.getLabel();
		AnywherePadButton btnLogout = SWTUtils.getRegButton(myAccountCont);
		btnLogout.setText(logoutLabel);
		btnLogout.setToolTipText(logoutLabel);
		btnLogout.setLayoutData(new RowData(141, 35));
		btnLogout.setInnerMarginWidth(40);

		btnLogout.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				LoginUtils.handleLogout();
			}
		});

		// Feedback rows appear only when the engine reports milestone 4 or later. The margin and
		// spacing change on the same RowLayout object already set on the container, so they take
		// effect when pack lays it out.
		if (AnywherePadEngine.getMilestoneNumber() >= 4) {
			rowLayout.marginTop = 20;
			rowLayout.spacing = 5;
			genSpace(myAccountCont);

			genFeedbackCont("/images/icon_fb.png", "feedback.like", FEEDBACK.LIKE, myAccountCont);
			genFeedbackCont("/images/icon_twitter.png", "feedback.follow", FEEDBACK.FOLLOW, myAccountCont);
			genFeedbackCont("/images/icon_email.png", "feedback.send", FEEDBACK.SEND, myAccountCont);
			genFeedbackCont("/images/icon_contact.png", "feedback.support", FEEDBACK.SUPPORT, myAccountCont);
			genFeedbackContMulti("/images/icon_anywhere_portal.png", "enterprise.sign_up", FEEDBACK.ENTERPRISE_SUBSCRIBE, myAccountCont);

			genSeparator(myAccountCont);
		}

		CLabel versionNo = new CLabel(myAccountCont, SWT.NONE);
		versionNo.setAlignment(SWT.RIGHT);
		versionNo.setLayoutData(new RowData(300, 50));
		versionNo.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		versionNo.setFont(SWTResourceManager.getFont("Arial", 10, SWT.NORMAL));
		versionNo.setText(ResourceUtils.getLabel("my_account.version") + AnywherePadEngine.getAppVersion());
		// Sizes the container to fit its children, replacing the 300x300 bounds set earlier.
		myAccountCont.pack();
	}

	@Override
	public void initControl() {
		super.initControl();
		// Init User Name Here
		userName.setText(UiUtils.escapeDisp(AnywherePadEngine.getLoginUser().getName()));
	}

	/**
	 * Draws a strip of the separator image 1 pixel high across the 300-pixel row width.
	 */
	private void genSeparator(Composite parent) {
		Canvas canvas = new Canvas(parent, SWT.NONE);
		canvas.setBackgroundImage(SWTResourceManager.getImage(MeetingScheduleList.class, "/images/meeting_item_sep.png"));
		canvas.setLayoutData(new RowData(300, 1));
	}

	/**
	 * Adds an empty block 50 pixels high that only pushes the rows below it down.
	 */
	private void genSpace(Composite parent) {
		Canvas canvas = new Canvas(parent, SWT.NONE);
		canvas.setLayoutData(new RowData(300, 50));
	}

	/**
	 * Builds a single-line row 42 pixels high, with a 42x42 icon at the left and a CLabel caption
	 * starting at x 43.
	 */
	private void genFeedbackCont(String iconPath, String descResource, FEEDBACK type, Composite parent) {
		Canvas feedback = new Canvas(parent, SWT.NONE);
		feedback.setLayoutData(new RowData(300, 42));
		feedback.setBackgroundImage(SWTResourceManager.getImage(MeetingScheduleList.class, "/images/meeting_item_sep.png"));

		CLabel imgFeedback = new CLabel(feedback, SWT.NONE);
		imgFeedback.setImage(SWTResourceManager.getImage(MyAccount.class, iconPath));
		imgFeedback.setBounds(0, 2, 42, 42);
		imgFeedback.setText("");

		CLabel feedbackDesc = new CLabel(feedback, SWT.NONE);
		feedbackDesc.setText(ResourceUtils.getLabel(descResource));
		feedbackDesc.setFont(UiUtils.getRegFont());
		feedbackDesc.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		feedbackDesc.setBounds(43, 10, 300, 25);

		// Child widgets receive their own mouse events, so the listener is registered on the
		// canvas and both children. A click anywhere in the row then acts the same.
		addControlMouseListener(type, feedback, imgFeedback, feedbackDesc);
	}

	/**
	 * Variant for longer captions: the row is 54 pixels high and the caption is a wrapping Label
	 * 250 pixels wide, so the text can take more than one line. The icon moves down to y 9.
	 */
	private void genFeedbackContMulti(String iconPath, String descResource, FEEDBACK type, Composite parent) {
		Canvas feedback = new Canvas(parent, SWT.NONE);
		feedback.setLayoutData(new RowData(300, 54));
		feedback.setBackgroundImage(SWTResourceManager.getImage(MeetingScheduleList.class, "/images/meeting_item_sep.png"));

		CLabel imgFeedback = new CLabel(feedback, SWT.NONE);
		imgFeedback.setImage(SWTResourceManager.getImage(MyAccount.class, iconPath));
		imgFeedback.setBounds(0, 9, 42, 42);
		imgFeedback.setText("");

		Label feedbackDesc = new Label(feedback, SWT.WRAP);
		feedbackDesc.setText(ResourceUtils.getLabel(descResource));
		feedbackDesc.setFont(UiUtils.getRegFont());
		feedbackDesc.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		feedbackDesc.setBounds(43, 11, 250, 54);

		addControlMouseListener(type, feedback, imgFeedback, feedbackDesc);
	}

	/**
	 * Null entries are skipped. Each non-null control gets its own listener, which calls
	 * handleSelected with the same type when the mouse button is released.
	 */
	private void addControlMouseListener(final FEEDBACK type, Control... controls) {
		for (Control c : controls) {
			if (c != null) {
				c.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						handleSelected(type);
					}
				});
			}
		}
	}

	/**
	 * LIKE, FOLLOW and ENTERPRISE_SUBSCRIBE open engine-supplied URLs. SEND opens a mail draft
	 * with no recipient. SUPPORT addresses the support email, with the user name in the subject
	 * and the device type, OS name and app version in the body.
	 */
	private void handleSelected(FEEDBACK type) {
		if (type == FEEDBACK.LIKE) {
			Program.launch(AnywherePadEngine.getLikeUrl());
		} else if (type == FEEDBACK.FOLLOW) {
			Program.launch(AnywherePadEngine.getFollowUrl());
		} else if (type == FEEDBACK.SEND) {
			Program.launch(getEmail(
					"",
					encode(ResourceUtils.getMessage("feedback.send.subject")),
					encode(ResourceUtils.getMessage("feedback.send.body", AnywherePadEngine.getInstallUrl()
			))));
		} else if (type == FEEDBACK.SUPPORT) {
			Program.launch(getEmail(
					AnywherePadEngine.getSupportEmail(),
					encode(ResourceUtils.getMessage("feedback.support.subject", AnywherePadEngine.getLoginUser().getName())),
					encode(ResourceUtils.getMessage("feedback.support.body",
							AnywherePadEngine.getDeviceType(), System.getProperty("os.name"),
							AnywherePadEngine.getAppVersion()
			))));
		} else if (type == FEEDBACK.ENTERPRISE_SUBSCRIBE) {
			Program.launch(AnywherePadEngine.getEnterpriseSignup());
		}
	}

	/**
	 * URL-encodes a string for use in a mailto link.
	 */
	private String encode(String aString) {
		// URLEncoder writes spaces as '+', which a mail client can show literally, so each '+'
		// becomes %20. For example, "Hi there" becomes "Hi+there" and then "Hi%20there". A literal
		// '+' in the input was already encoded as %2B, so it is untouched.
		try {
			return URLEncoder.encode(aString, "UTF-8")
					.replaceAll("\\+", "%20")
					.replaceAll("\n", "%0A");
		} catch(Exception e) {
			// Any exception, including one from a null argument, returns the input unencoded.
			return aString;
		}
	}

	private String getEmail(String ...params) {
		// MessageFormat places params 0, 1 and 2 into {0}, {1} and {2}. For example, ("", "Hi",
		// "Yo") gives "mailto:?subject=Hi&body=Yo". Callers pass text that is already encoded.
		String emailTemplate = "mailto:{0}?subject={1}&body={2}";
		return MessageFormat.format(
				emailTemplate
				, params
			);
	}

}
