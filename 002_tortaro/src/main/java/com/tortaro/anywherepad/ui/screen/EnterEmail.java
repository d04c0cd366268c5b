/*
 * Shows the email-entry screen: a centred title, one email box, a Continue button and a column of
 * links. Return in the box and the Continue button both pass the trimmed text to
 * LoginUtils.handleInputEmail and then put focus back in the box. Title, placeholder and tooltip
 * switch between two label sets depending on LoginUtils.isEnterprise(), both at construction and
 * again in onUrlChange. layout() refills the box from AnywherePadEngine.getEmailAddress() each
 * time.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.TextHintListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class EnterEmail extends AnywherePadLoginWindow implements NewServerUrlMaint.ServerUrlChangeListener {

	private Text txtEmailAddress;

	/**
	 * Created in a field initializer, which runs after the superclass constructor, so this already
	 * exists as a parent. Styling happens in the constructor.
	 */
	private Label lblTitle = new Label(this, SWT.TRANSPARENT);

	public EnterEmail(Composite parent, Integer style) {
		// The style argument is not used; SWT.NONE is passed instead.
		super(parent, SWT.NONE);

		lblTitle.setAlignment(SWT.CENTER);
		lblTitle.setFont(UiUtils.getRegFont());
		lblTitle.setForeground(UiUtils.getForeground());
		// A full 700-pixel width with centred text matches getWindowWidth().
		lblTitle.setBounds(0, 84, 700, 25);
		if (!LoginUtils.isEnterprise()) {
			lblTitle.setText(Labels.enter_email_title.getLabel());
		} else {
			lblTitle.setText(Labels.enter_email_title_enterprise.getLabel());
		}

		Canvas canvas = new Canvas(this, SWT.NONE);
		canvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// 353 wide starting at 174 ends at 527, which roughly centres the box in the 700-pixel
		// window.
		canvas.setBounds(174, 137, 353, 30);

		txtEmailAddress = new Text(canvas, SWT.SINGLE);
		txtEmailAddress.setLocation(0, 5);
		txtEmailAddress.setSize(353, 20);
		txtEmailAddress.addKeyListener(new SelectAllKeyListener(txtEmailAddress));
		if (!LoginUtils.isEnterprise()) {
			txtEmailAddress.setMessage(Labels.enter_email_email.getLabel());
			txtEmailAddress.setToolTipText(Labels.enter_email_email.getLabel());
		} else {
			txtEmailAddress.setMessage(Labels.enter_email_email_enterprise.getLabel());
			txtEmailAddress.setToolTipText(Labels.enter_email_email_enterprise
					.getLabel());
		}

		txtEmailAddress.setFont(UiUtils.getRegFont());
		// Accepts up to 250 characters; the text is trimmed before it is handed on.
		txtEmailAddress.setTextLimit(250);
		txtEmailAddress.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					// Focus is put back in the box once handleInputEmail returns.
					LoginUtils.handleInputEmail(txtEmailAddress.getText().trim());
					SWTUtils.focus(txtEmailAddress);
				}
			}
		});

		txtEmailAddress.addPaintListener(new TextHintListener());

		AnywherePadButton btnContinue = SWTUtils.getRegButton(this);
		btnContinue.setText(Labels.enter_email_continue.getLabel());
		btnContinue.setToolTipText(Labels.enter_email_continue.getLabel());
		// 121 wide at x 290 puts the button's centre at 350.5, in line with the window's centre of
		// 350.
		btnContinue.setBounds(290, 201, 121, 35);
		btnContinue.setInnerMarginWidth(33);
		btnContinue.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				LoginUtils.handleInputEmail(txtEmailAddress.getText().trim());
				SWTUtils.focus(txtEmailAddress);
			}
		});

		Canvas linksTable = new Canvas(this, SWT.TRANSPARENT);
		RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		rowLayout.center = true;
		linksTable.setBackground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
		linksTable.setLayout(rowLayout);
		// The 500 height is only a starting size; pack() below shrinks the canvas to the vertical
		// RowLayout's preferred size.
		linksTable.setBounds(174, 272, 353, 500);
		// The LINK_TYPE passed here is the value that handleSelected below tests for.
		genLinkRow("server_url.click_here", LINK_TYPE.CONFIG_SERVER_URL,
				linksTable);
		genLinkRow("enterprise.try", LINK_TYPE.TRY_ENTERPRISE, linksTable);
		genSeparator(linksTable);

		linksTable.pack();
	}

	@Override
	public int getWindowWidth() {
		return 700;
	}

	@Override
	public int getWindowHeight() {
		return 500;
	}

	@Override
	public void layout() {
		super.layout();

		/** Retrieve email address **/
		txtEmailAddress.setText(AnywherePadEngine.getEmailAddress());

		SWTUtils.focus(txtEmailAddress);
	}

	@Override
	protected void handleSelected(LINK_TYPE type) {
		if (type == LINK_TYPE.TRY_ENTERPRISE) {
			// Program.launch opens the enterprise signup address with the system's default
			// handler.
			Program.launch(AnywherePadEngine.getEnterpriseSignup());
		} 
		else if (type == LINK_TYPE.CONFIG_SERVER_URL) {
			// This screen is passed first, and because it implements ServerUrlChangeListener it
			// can receive onUrlChange.
			NewServerUrlMaint.launch(this, null, true, null);
			SWTUtils.focus(txtEmailAddress);
		}
	}

	@Override
	public void onUrlChange(boolean updateToPublic) {
		// Reads isEnterprise() again instead of using updateToPublic, so the labels follow the
		// mode now active. Any typed text is left as it is.
		if (!LoginUtils.isEnterprise()) {
			lblTitle.setText(Labels.enter_email_title.getLabel());
			txtEmailAddress.setMessage(Labels.enter_email_email.getLabel());
			txtEmailAddress.setToolTipText(Labels.enter_email_email.getLabel());
		} else {
			lblTitle.setText(Labels.enter_email_title_enterprise.getLabel());
			txtEmailAddress
					.setMessage(Labels.enter_email_email_enterprise.getLabel());
			txtEmailAddress
					.setToolTipText(Labels.enter_email_email_enterprise.getLabel());
		}
	}
}
