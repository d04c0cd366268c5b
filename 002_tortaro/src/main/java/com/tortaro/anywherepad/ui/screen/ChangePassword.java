/*
 * Builds the forced password-change screen shown after login, with new and confirm password fields
 * and Cancel and OK buttons at fixed pixel positions on a canvas inside the inherited title area.
 * The constructor places the message line, then the two fields, then the buttons, and each step
 * reads the y of the canvas placed before it, so that order must hold. OK, or Return in the
 * confirm field, runs checkErrors. If that passes, the stored login password and the new one go
 * through ChangePasswordThread under a progress bar, then the user logs in again with the new
 * password. Cancel logs out and returns to the login screen, and layout() empties both fields
 * every time it runs.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.login.ChangePasswordThread;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.snapps.swt.SquareButton;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class ChangePassword extends AnywherePadLoginWindow {
	private Canvas overAllCanvas;
	private Label lblNew;
	private Label lblConfirm;
	private Text txtNewPassword;
	private Text txtConfirmPassword;
	private SquareButton btnCancel;
	private SquareButton btnConfirm;
	/**
	 * Read once per instance from the logged-in user. Field initializers run after the super
	 * constructor returns, so this value is already set when the constructor body picks the
	 * message key. In this class it only chooses between the expired and login message texts.
	 */
	private boolean withOldPassword = AnywherePadEngine.getLoginUser().isExpiredPassword();
	private Canvas confirmPasswordCanvas;
	private Canvas newPasswordCanvas;

	public ChangePassword(Composite parent, Integer style) {
		super(parent,SWT.NONE);
		// Use the expired-password message when the password has expired
		String msg = withOldPassword ? "change_password.msg_expired" : "change_password.msg_login";

		// Full-width 480 by 530 area placed 115 px down inside cmpTitle; every label, field and
		// button below is positioned in its coordinates.
		overAllCanvas = new Canvas(cmpTitle, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		overAllCanvas.setBounds(0, 115, 480, 530);

		// Add Change Password message title.
		int currY = getCurrentY(-36);
		CLabel lblChangePasswordMsg = new CLabel(overAllCanvas, SWT.NONE);
		lblChangePasswordMsg.setImage(SWTResourceManager.getImage(ChangePassword.class, "/images/icon_warning.png"));
		lblChangePasswordMsg.setAlignment(SWT.LEFT);
		lblChangePasswordMsg.setText(ResourceUtils.getLabel(msg));
		lblChangePasswordMsg.setForeground(SWTResourceManager.getColor(255, 102, 102));
		lblChangePasswordMsg.setBounds(0, currY, 480, 30);
		lblChangePasswordMsg.setFont(UiUtils.getFont(14));

		// Add Control components
		addNewPasswordField();
		// Must follow addNewPasswordField, which assigns newPasswordCanvas that this call reads;
		// in the same way addButtonField reads confirmPasswordCanvas, so it must come last.
		addConfirmPasswordField();
		addButtonField();
	}

	private void addOldPasswordField() {
	}
	
	private void addNewPasswordField() {
		// Add New Password field canvas.
		int currY = getCurrentY(0);
		newPasswordCanvas = new Canvas(overAllCanvas, SWT.NONE);
		newPasswordCanvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// The white input box runs from HINT_TEXT_WIDTH to the right edge at 480, leaving the left
		// column free for the label.
		newPasswordCanvas.setBounds(HINT_TEXT_WIDTH, currY, 480 - HINT_TEXT_WIDTH, 30);
		newPasswordCanvas.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));

		// Add New Password text label
		lblNew = new Label(overAllCanvas, SWT.NONE);
		lblNew.setText(ResourceUtils.getLabel("change_password.lbl_new"));
		lblNew.setFont(UiUtils.getRegFont());
		lblNew.setForeground(EIMConstants.WHITE);
		// Offset by 5 so the label's text lines up with the Text placed 5 px inside the white box.
		lblNew.setBounds(0, currY + 5, HINT_TEXT_WIDTH, 30);

		txtNewPassword = new Text(newPasswordCanvas, SWT.PASSWORD);
		txtNewPassword.setToolTipText(ResourceUtils.getLabel("change_password.new"));
		txtNewPassword.setFont(UiUtils.getRegFont());
		txtNewPassword.setLocation(5, 5);
		// 480 px is wider than the box, so the parent canvas clips the field at its own right edge
		// of 480 - HINT_TEXT_WIDTH.
		txtNewPassword.setSize(480, 20);
		txtNewPassword.setText("");
		txtNewPassword.setTextLimit(100);
		txtNewPassword.addKeyListener(new SelectAllKeyListener(txtNewPassword));

		// Return moves focus to the confirm field
		txtNewPassword.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					SWTUtils.focus(txtConfirmPassword);
				}
			}
		});
	}
	
	private void addConfirmPasswordField() {
		// Add Confirm Password field canvas.
		int currY = getCurrentY(newPasswordCanvas.getBounds().y);
		confirmPasswordCanvas = new Canvas(overAllCanvas, SWT.NONE);
		confirmPasswordCanvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		confirmPasswordCanvas.setBounds(HINT_TEXT_WIDTH, currY, 480 - HINT_TEXT_WIDTH, 30);

		// Add Confirm Password text label
		lblConfirm = new Label(overAllCanvas, SWT.NONE);
		lblConfirm.setText(ResourceUtils.getLabel("change_password.lbl_confirm"));
		lblConfirm.setFont(UiUtils.getRegFont());
		lblConfirm.setForeground(EIMConstants.WHITE);
		lblConfirm.setBounds(0, currY + 5, HINT_TEXT_WIDTH, 30);

		txtConfirmPassword = new Text(confirmPasswordCanvas, SWT.PASSWORD);
		txtConfirmPassword.setToolTipText(ResourceUtils.getLabel("change_password.confirm"));
		txtConfirmPassword.setFont(UiUtils.getRegFont());
		txtConfirmPassword.setLocation(5, 5);
		txtConfirmPassword.setSize(480, 20);
		txtConfirmPassword.setText("");
		txtConfirmPassword.setTextLimit(100);
		txtConfirmPassword.addKeyListener(new SelectAllKeyListener(txtConfirmPassword));

		// Return submits, Shift+Tab goes back to the new password field
		txtConfirmPassword.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					// Return here submits the same way the OK button does, so validation and the
					// server call can run from the keyboard.
					confirmChangePassword();
				} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					SWTUtils.focus(txtNewPassword);					
				}
			}
		});
	}

	private void addButtonField() {
		// Add the buttons
		int currY = getCurrentY(confirmPasswordCanvas.getBounds().y);
		// Cancel
		btnCancel = SWTUtils.getCancelButton(overAllCanvas);
		btnCancel.setText(ResourceUtils.getLabel("button.cancel"));
		btnCancel.setToolTipText(ResourceUtils.getLabel("button.cancel"));
		// Cancel spans x 350 to 480, flush with the canvas's right edge; OK at 207 to 337 leaves a
		// 13 px gap between the two.
		btnCancel.setBounds(350, currY, 130, 30);
		btnCancel.setInnerMarginWidth(50);
		btnCancel.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Ends the login with handleLogout before going back to the login screen.
				LoginUtils.handleLogout();
				SWTUtils.open(ScreenId.LOGIN_SCREEN);
			}
		});

		// Confirm
		btnConfirm = SWTUtils.getLoginButton(overAllCanvas);
		btnConfirm.setText(ResourceUtils.getLabel("button.ok"));
		btnConfirm.setToolTipText(ResourceUtils.getLabel("button.ok"));
		btnConfirm.setBounds(207, currY, 130, 30);
		btnConfirm.setInnerMarginWidth(50);
		btnConfirm.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

		btnConfirm.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				confirmChangePassword();
			}
		});
	}

	/**
	 * Does nothing further when checkErrors fails, because checkErrors has already focused the
	 * field to fix and shown the error.
	 */
	private void confirmChangePassword() {
		if (checkErrors()) {
			// Get the old password from the login user record
			String oldPassword = AnywherePadEngine.getLoginUser().getPassword();

			// The old password comes from the login user record rather than from a field, since
			// this screen has no old password input.
			ChangePasswordThread cpt = new ChangePasswordThread(oldPassword, txtNewPassword.getText());
			// The old password from the login user record is passed as encrypted
			cpt.setEncrypted(true);
			try {
				// Success is judged by getEb() being null once launch returns; otherwise the error
				// text is shown after cleanMessage strips its header.
				AnywherePadProgressBar
						.launch(new Thread(cpt, "Change Password thread"),
								ResourceUtils.getMessage("change_password.changing_password"));
				// No error
				if (cpt.getEb() == null) {
					// After the success dialog, logs in again with the login id and the new
					// password, which is still in txtNewPassword at this point.
					SWTUtils.displayMessage(ResourceUtils.getMessage("change_password.title"), ResourceUtils.getMessage("change_password.success"));

					// Log in using the latest password
					LoginUtils.doLogin(AnywherePadEngine.getLoginUser().getLoginId(),
							txtNewPassword.getText());
				} else {
					SWTUtils.displayErrorMsg(cleanMessage(cpt.getEb().getCleanMessage()),
							ResourceUtils.getMessage("change_password.error_title"));
				}
			} catch (Exception ex) {
				// Any exception from launch, the dialogs or doLogin lands here and shows the
				// generic error.gen_login text.
				ex.printStackTrace();
				SWTUtils.displayErrorMsgByKey("error.gen_login", "change_password.error_title");
			}
		}
	}

	/**
	 * Returns true only when both fields are non-empty and equal; on failure it focuses the field
	 * to fix and shows one error dialog. Example: new "abc" with confirm "" focuses confirm with
	 * error.mandatory, and new "abc" with confirm "abd" gives change_password.not_match.
	 */
	protected boolean checkErrors() {
		String newPassword = txtNewPassword.getText();
		String retypeNewPassword = txtConfirmPassword.getText();

		// All field are mandatory
		if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(retypeNewPassword)) {
			// Focus the first empty field
			if (StringUtils.isEmpty(newPassword)) {
				SWTUtils.focus(txtNewPassword);
			} else {
				SWTUtils.focus(txtConfirmPassword);				
			}
			SWTUtils.displayErrorMsg(ResourceUtils.getMessage("error.mandatory"), ResourceUtils
					.getMessage("change_password.title"));
			return false;
		}
		// Match Confirm Password and Password
		else if (!StringUtils.equals(retypeNewPassword, newPassword)) {
			SWTUtils.focus(txtConfirmPassword);
			SWTUtils.displayErrorMsg(ResourceUtils.getMessage("change_password.not_match"), ResourceUtils
					.getMessage("change_password.title"));
			return false;
		}

		return true;
	}

	/**
	 * Deletes every "MultipleExceptions" header followed by a newline. The pattern has no regex
	 * metacharacters, so it matches literally; for example "MultipleExceptions\nWrong password"
	 * becomes "Wrong password".
	 */
	private String cleanMessage(String msg) {
		return msg.replaceAll("MultipleExceptions\n", "");
	}

	/**
	 * This calls the layout as the follows:
	 * <p>
	 * 1. Call the super layout method<br>
	 * 2. Layout the shell of the screen<br>
	 * 3. Clear the fields in the force change password screen<br>
	 * 4. Focus the new password field
	 * </p>
	 */
	@Override
	public void layout() {
		super.layout();
		getShell().layout();
		clearFields();
		SWTUtils.focus(txtNewPassword);
	}

	private void clearFields() {
		txtNewPassword.setText("");
		txtConfirmPassword.setText("");
	}

	@Override
	public int getWindowWidth() {
		// Fixed window size of 700 by 500 reported to the inherited window, wider than the 480 px
		// content canvas.
		return 700;
	}

	@Override
	public int getWindowHeight() {
		return 500;
	}
}
