/*
 * Shows a modal dialog, centred over the main shell, for changing the password while logged in;
 * the user types the old, new and confirmation passwords. layoutContents builds the three fields
 * through addControl, wires keyboard traversal between them and adds OK and Cancel to the
 * inherited button panel. OK, or Return in the confirm field, validates with checkErrors and sends
 * the typed old and new passwords through ChangePasswordThread under a progress bar. On success it
 * stores the new password with DBUtils and closes the dialog, while Cancel just closes it.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.login.ChangePasswordThread;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.TextHintListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.snapps.swt.SquareButton;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class ChangePasswordModal extends AnywherePadAbstractModal {
	private Text txtOldPassword;
	private Text txtNewPassword;
	private Text txtConfirmPassword;


	/**
	 * The parent is the application's main shell; SWT.CLOSE gives the dialog a close box.
	 */
	public ChangePasswordModal() {
		super(SWTUtils.getShell(), SWT.CLOSE);
	}

	/**
	 * Builds one password input: a bordered 320 by 20 composite centred in its grid cell, holding
	 * a single-line masked Text whose hint and tooltip both come from the same label key.
	 */
	private Text addControl(Composite parent, String hint) {
		Composite cmpText = new Composite(parent, SWT.BORDER);
		GridData gdText = UiUtils.createGridData(320, 20, false, false);
		gdText.horizontalAlignment = GridData.CENTER;
		cmpText.setLayoutData(gdText);

		Text text = new Text(cmpText, SWT.PASSWORD | SWT.SINGLE);
		text.setLocation(0, 5);
		text.setMessage(ResourceUtils.getLabel(hint));
		text.setToolTipText(ResourceUtils.getLabel(hint));
		text.setFont(UiUtils.getRegFont());
		text.setTextLimit(100);
		text.addPaintListener(new TextHintListener());

		// Set the size of the textbox after setting other configuration
		text.setBounds(0, 0, 320, 20);

		return text;
	}

	private void confirmChangePassword() {
		if (checkErrors()) {
			// Captured before launch so the value saved by saveNewPassword is the same one sent to
			// the thread.
			String newPassword = txtNewPassword.getText();
			ChangePasswordThread cpt = new ChangePasswordThread(txtOldPassword.getText(), newPassword);
			// The old password is typed by the user, so it is not flagged as encrypted
			cpt.setEncrypted(false);

			try {
				AnywherePadProgressBar
						.launch(new Thread(cpt, "Change Password thread"),
								ResourceUtils.getMessage("change_password.changing_password"));
				// No error
				if (cpt.getEb() == null) {
					SWTUtils.displayMessage(ResourceUtils.getMessage("change_password.title"), ResourceUtils.getMessage("change_password.success"));
					// Runs only after getEb() reports no error, so a failed change never calls
					// saveNewPassword.
					DBUtils.saveNewPassword(newPassword);
					// Closes the dialog only on success; on error it stays open with the typed
					// values so the user can retry.
					disposeShell();
				} else {
					SWTUtils.displayErrorMsg(cleanMessage(cpt.getEb().getCleanMessage()),
							ResourceUtils.getMessage("change_password.error_title"));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				SWTUtils.displayErrorMsgByKey("error.gen_login", "change_password.error_title");
			}
		}
	}

	/**
	 * Checks in a fixed order: all three fields non-empty, then old differs from new, then confirm
	 * equals new. The first failing check focuses a field, shows its message and returns false;
	 * for example old "a", new "a" and confirm "b" report change_password.same, not the mismatch.
	 */
	private boolean checkErrors() {
		String oldPassword = txtOldPassword.getText();
		String newPassword = txtNewPassword.getText();
		String retypeNewPassword = txtConfirmPassword.getText();
		boolean mandatoryCheck = true;

		// All fields are mandatory
		if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword)
				|| StringUtils.isEmpty(retypeNewPassword)) {
			mandatoryCheck = false;
		}

		if (!mandatoryCheck) {
			// Focus the first empty field
			if (StringUtils.isEmpty(oldPassword)) {
				SWTUtils.focus(txtOldPassword);
			} else if (StringUtils.isEmpty(newPassword)) {
				SWTUtils.focus(txtNewPassword);
			} else {
				SWTUtils.focus(txtConfirmPassword);				
			} 
			SWTUtils.displayErrorMsg(ResourceUtils.getMessage("error.mandatory"), ResourceUtils
					.getMessage("change_password.title"));
			return false;
		}

		// Password and new password must be different
		if (oldPassword.equals(newPassword)) {
			SWTUtils.focus(txtNewPassword);
			SWTUtils.displayErrorMsg(ResourceUtils.getMessage("change_password.same"),
					ResourceUtils.getMessage("change_password.title"));
			return false;
		}
		// Match Confirm Password and Password
		else if (!StringUtils.equals(retypeNewPassword, newPassword)) {
			SWTUtils.focus(txtConfirmPassword);
			SWTUtils.displayErrorMsg(ResourceUtils.getMessage("change_password.not_match"),
					ResourceUtils.getMessage("change_password.title"));
			return false;
		}

		return true;
	}

	private String cleanMessage(String msg) {
		return msg.replaceAll("MultipleExceptions\n", "");
	}

	@Override
	protected void layoutContents(Composite parent) {
		// One column, so the three inputs stack vertically 10 px apart.
		GridLayout glContainer = UiUtils.createGridLayout(1);
		glContainer.verticalSpacing = 10;
		parent.setLayout(glContainer);
		parent.setBackground(getShell().getBackground());

		// Old Password
		txtOldPassword = addControl(parent, "change_password.old");
		txtOldPassword.addKeyListener(new SelectAllKeyListener(txtOldPassword));
		// These listeners name fields that are assigned later in this method, but they read them
		// only when a key event fires, after layoutContents has finished.
		txtOldPassword.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					SWTUtils.focus(txtNewPassword);
				}
			}
		});

		// New Password
		txtNewPassword = addControl(parent, "change_password.new");
		txtNewPassword.addKeyListener(new SelectAllKeyListener(txtNewPassword));
		txtNewPassword.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					SWTUtils.focus(txtConfirmPassword);
				} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					SWTUtils.focus(txtOldPassword);					
				}
			}
		});

		// Confirm Password
		txtConfirmPassword = addControl(parent, "change_password.confirm");
		txtConfirmPassword.addKeyListener(new SelectAllKeyListener(txtConfirmPassword));
		txtConfirmPassword.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					confirmChangePassword();				
				} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					SWTUtils.focus(txtNewPassword);					
				}
			}
		});

		// Add the bottom button panel
		addBottomButtonPanel();

		// OK
		SquareButton btnOk = addButtonToButtonPanel(ResourceUtils.getLabel("button.ok"));
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				confirmChangePassword();
			}
		});

		// Cancel
		SquareButton btnCancel = addButtonToButtonPanel(ResourceUtils.getLabel("button.cancel"));
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Closes the dialog without starting the thread, so nothing typed is sent or
				// saved.
				disposeShell();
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
		// Centres the dialog over the main application shell.
		SWTUtils.center(SWTUtils.getShell(), shell);
	}
	
	@Override
	protected void layoutShell(Shell shell) {
		// The inherited shell setup runs before the white background, title and icons are applied
		// here.
		super.layoutShell(shell);
		
		Color bgColor = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		shell.setBackground(bgColor);
		shell.setText(ResourceUtils.getLabel("change_password.title"));
		shell.setImages(AnywherePadMain.icons);
	}
}
