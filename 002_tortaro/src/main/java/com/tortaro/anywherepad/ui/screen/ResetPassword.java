/*
 * Shows a modal dialog that asks for an email or login id and requests a password reset for it.
 * Return in the field and the reset button both call the no-argument resetPassword. That method
 * rejects empty input, asks for confirmation, then passes the trimmed value to
 * resetPassword(String). The overload runs the server call as a FutureTask under the progress bar,
 * with an ErrorBean collecting the failure text. Success closes the dialog and shows a success
 * message; failure leaves it open and shows the collected error.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.TextHintListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.snapps.swt.SquareButton;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class ResetPassword extends AnywherePadAbstractModal {
	private Text txtEmailAddress;

	/**
	 * Parented to the application's main shell. SWT.CLOSE gives the window a close control.
	 */
	public ResetPassword() {
		super(SWTUtils.getShell(), SWT.CLOSE);
	}

	/**
	 * Any exception from validation, confirmation or the reset call is logged here rather than
	 * propagated into the SWT listener that called it.
	 */
	protected void resetPassword() {
		try {
			String email = txtEmailAddress.getText().trim();
			// Empty after trimming: show an error and return the cursor to the field instead of
			// contacting the server.
			if (StringUtils.isEmpty(email)) {
				SWTUtils.displayErrorMsg(ResourceUtils.getLabel("reset_password.error"), Labels.label_error.getLabel());
				SWTUtils.focus(txtEmailAddress);
				return;
			}
			// The reset runs only if the user confirms. Declining leaves the dialog and its text
			// unchanged.
			boolean result = SWTUtils.confirm("reset_password.confirm", "reset_password.message");
			if(result){
				resetPassword(email);
			}
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
	}

	public void resetPassword(final String loginId) throws Exception {
		// Passed to DMSUtils and also filled by the task's catch block, so the error branch below
		// can read a message from it.
		final ErrorBean eb = new ErrorBean();
		final FutureTask<Boolean> resetPassword = new FutureTask<Boolean>(new Callable<Boolean>() {
			public Boolean call() {
				try {
					// An exception becomes a false result plus the generic reset_password_failed
					// message, so the caller handles it like any other failure.
					return DMSUtils.resetDMSUserPassword(loginId, eb);
				} catch (Exception e) {
					SWTUtils.logError(e);
					eb.populateError(StringUtils.EMPTY, Messages.reset_password_failed.getMessage());
					return false;
				}
			}
		});
		// The progress bar runs the task while showing the contacting-server message and hands
		// back the Boolean it returns.
		Boolean resetPasswordResult = AnywherePadProgressBar.launch(resetPassword, Messages.contacting_server.getMessage());
		if (resetPasswordResult) {
			// On success the dialog is disposed before the success message appears. On failure it
			// stays open so the input can be corrected.
			disposeShell();
			SWTUtils.displayMessage(Labels.reset_password_success.getLabel(), Messages.reset_password_success_ins.getMessage());
		} else {
			SWTUtils.displayErrorMsg(eb.getMessage(), Labels.label_error.getLabel());
		}
	}

	@Override
	protected void layoutContents(Composite parent) {

		// A one-column grid with 10 pixels between rows, centred in the parent both horizontally
		// and vertically.
		GridLayout gl = UiUtils.createGridLayout(1);
		gl.verticalSpacing = 10;
		GridData gd = UiUtils.createGridData(0, 0, true, true);
		gd.verticalAlignment = GridData.CENTER;
		gd.horizontalAlignment = GridData.CENTER;
		parent.setLayoutData(gd);
		parent.setLayout(gl);
		parent.setBackground(getShell().getBackground());

		Label instruction = new Label(parent, SWT.WRAP);
		instruction.setAlignment(SWT.LEFT);
		instruction.setLayoutData(UiUtils.createGridData(355, 40, false, false));
		instruction.setFont(UiUtils.getFont(16));
		instruction.setBackground(getShell().getBackground());
		instruction.setText(ResourceUtils.getLabel("reset_password.instruction"));

		// The bordered white canvas frames the text field: the 345-pixel Text placed at (5,4) fits
		// inside the 352-pixel-wide canvas.
		Canvas emailCanvas = new Canvas(parent, SWT.BORDER);
		emailCanvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		emailCanvas.setLayoutData(UiUtils.createGridData(352, 30, false, false));

		txtEmailAddress = new Text(emailCanvas, SWT.SINGLE);
		txtEmailAddress.setLocation(5, 4);
		txtEmailAddress.setSize(345, 25);
		txtEmailAddress.setFont(UiUtils.getRegFont());
		// Input is capped at 250 characters.
		txtEmailAddress.setTextLimit(250);
		// Only the hint differs between enterprise and non-enterprise logins. The same field value
		// is submitted either way.
		if (!LoginUtils.isEnterprise()) {
			txtEmailAddress.setMessage(ResourceUtils.getLabel("reset_password.hint"));
		} else {
			txtEmailAddress.setMessage(ResourceUtils.getLabel("reset_password.hint_enterprise"));
		}
		txtEmailAddress.addPaintListener(new TextHintListener());
		txtEmailAddress.addKeyListener(new SelectAllKeyListener(txtEmailAddress));
		txtEmailAddress.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					resetPassword();
				}
			}
		});

		// The bottom panel is added first, then the reset button is placed in it, right-aligned at
		// 125x30.
		addBottomButtonPanel();
		String btnLabel = ResourceUtils.getLabel("reset_password.button");
		SquareButton btnReset = addButtonToButtonPanel(btnLabel);
		GridData gdBtnReset = UiUtils.createGridData(125, 30, false, false);
		gdBtnReset.horizontalAlignment = SWT.RIGHT;
		btnReset.setLayoutData(gdBtnReset);
		btnReset.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
		btnReset.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				resetPassword();
			}
		});

	}

	@Override
	protected void onShow() {

	}

	@Override
	protected void onDispose() {

	}

	@Override
	protected void positionShell(Shell shell) {
		// Centres the dialog over the application's main shell.
		SWTUtils.center(SWTUtils.getShell(), shell);
	}

	@Override
	protected void layoutShell(Shell shell) {
		// Base setup runs first, so the white background, icons and title set below take
		// precedence over anything it applied.
		super.layoutShell(shell);
		Color bgColor = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		shell.setImages(AnywherePadMain.icons);
		shell.setBackground(bgColor);
		shell.setText(ResourceUtils.getLabel("reset_password.title"));
	}
}
