/*
 * Shows a modal sign-in dialog that collects a user name and password for the caller. Pressing the
 * sign-in button, or Enter in either field, runs doLogin, which copies both fields and checks that
 * neither is empty. If a field is empty, a message names it and the dialog stays open; otherwise
 * the cancelled flag is cleared and the shell is disposed. After the dialog closes, callers read
 * isCancelled and then the two getters.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.snapps.swt.SquareButton;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class LoginModal extends AnywherePadAbstractModal {

	private String userName = "";
	private String password = "";
	private boolean cancelled = true;	// set to true when a user clicks Cancel or the X on the modal.
	
	// required fields
	private Text txtUserName;
	private Text txtPassword;

	public LoginModal() {
		super(SWTUtils.getShell(), SWT.PRIMARY_MODAL);
	}
	
	@Override
	protected void layoutShell(Shell shell) {
		super.layoutShell(shell);
		shell.setText("Sign In Required");
	}

	@Override
	protected void onShow() {
		// The flag is reset each time the dialog is shown, so a success from an earlier showing
		// does not carry over; closing with the window's X never changes it, so that case reads as
		// cancelled.
		cancelled = true;
	}
	
	@Override
	protected void onDispose() {}
	
	@Override
	protected void layoutContents(Composite cmpContainer) {
		GridLayout gl = UiUtils.createGridLayout(1);
		gl.verticalSpacing = 10;
		cmpContainer.setLayout(gl);
		cmpContainer.setBackground(getShell().getBackground());

		Composite cmpUserId = new Composite(cmpContainer, SWT.NONE);
		// Each row is fixed at 320 by 25 pixels: the label takes 80 pixels and the text field
		// grabs the rest of the width.
		cmpUserId.setLayoutData(UiUtils.createGridData(320, 25, false, false));
		cmpUserId.setLayout(UiUtils.createGridLayout(2));
		cmpUserId.setBackground(cmpContainer.getBackground());

		CLabel lblUserId = new CLabel(cmpUserId, SWT.NONE);
		lblUserId.setText(ResourceUtils.getLabel("login_label.username"));
		lblUserId.setLayoutData(UiUtils.createGridData(80, 0, false, true));
		lblUserId.setFont(UiUtils.getRegFont());
		lblUserId.setBackground(cmpContainer.getBackground());
		lblUserId.setLeftMargin(0);

		txtUserName = new Text(cmpUserId, SWT.SINGLE | SWT.BORDER);
		txtUserName.setLayoutData(UiUtils.createGridData(0, 0, true, true));
		txtUserName.setFont(UiUtils.getRegFont());
		txtUserName.addKeyListener(new SelectAllKeyListener(txtUserName));
		txtUserName.addKeyListener(new EnterKeyListener());

		Composite cmpPassword = new Composite(cmpContainer, SWT.NONE);
		cmpPassword.setLayoutData(UiUtils.createGridData(320, 25, false, false));
		cmpPassword.setLayout(UiUtils.createGridLayout(2));
		cmpPassword.setBackground(cmpContainer.getBackground());

		CLabel lblPassword = new CLabel(cmpPassword, SWT.NONE);
		lblPassword.setText(ResourceUtils.getLabel("login_label.password"));
		lblPassword.setLayoutData(UiUtils.createGridData(80, 0, false, true));
		lblPassword.setFont(UiUtils.getRegFont());
		lblPassword.setBackground(cmpContainer.getBackground());
		lblPassword.setLeftMargin(0);

		txtPassword = new Text(cmpPassword, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
		txtPassword.setLayoutData(UiUtils.createGridData(0, 0, true, true));
		txtPassword.setFont(UiUtils.getRegFont());
		txtPassword.addKeyListener(new SelectAllKeyListener(txtPassword));
		txtPassword.addKeyListener(new EnterKeyListener());

		addBottomButtonPanel();
		SquareButton btnSignIn = addButtonToButtonPanel(ResourceUtils.getLabel("button.login"));
		btnSignIn.setBackground(SWTResourceManager.getColor(238, 238, 238));
		btnSignIn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doLogin();
			}
		});

		SquareButton btnCancel = addButtonToButtonPanel(ResourceUtils.getLabel("button.cancel"));
		btnCancel.setBackground(SWTResourceManager.getColor(238, 238, 238));
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The flag is set again explicitly so that Cancel always reports cancelled,
				// whatever happened before the click.
				cancelled = true;
				disposeShell();
			}
		});
	}

	private void doLogin() {
		// The values are stored before validation, so the getters hold the last typed text even
		// when validation fails and the dialog stays open.
		userName = txtUserName.getText();
		password = txtPassword.getText();
		boolean validations = verifyLogin(userName, password);
		if (validations) {
			cancelled = false;
			disposeShell();
		}
	}

	/**
	 * The user name is checked first, so only the first empty field is reported; for example, with
	 * both fields empty the message names the user name, and the password is mentioned only once a
	 * user name is present.
	 */
	private boolean verifyLogin(String userName, String password){
		String requiredField = "";
		if (StringUtils.isEmpty(userName)) {
			requiredField = ResourceUtils.getLabel("dms_adapter.username");
		} else if (StringUtils.isEmpty(password)) {
			requiredField = ResourceUtils.getLabel("dms_adapter.password");
		} else {
			return true;
		}
		// The field label is lowercased so it reads as a word inside the required-field message.
		requiredField = requiredField.toLowerCase();
		SWTUtils.displayMessage(ResourceUtils.getMessage("dms_adapter.login_fail"),
				ResourceUtils.getMessage("dms_adapter.field_required",requiredField));
		// After the message, focus goes back to the dialog so the user can correct the input.
		getShell().setFocus();
		return false;
	}

	
	public boolean isCancelled() {
		return cancelled;
	}
	
	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	@Override
	protected void positionShell(Shell shell) {
		// The dialog is centred over the main shell and then raised by 100 pixels; for example, a
		// centred top edge at y 300 ends up at y 200.
		SWTUtils.center(SWTUtils.getShell(), shell);
		Rectangle bounds = shell.getBounds();
		bounds.y -= 100;
		shell.setBounds(bounds);
	}
	
	private class EnterKeyListener implements KeyListener {

		@Override
		public void keyPressed(KeyEvent e) {
			// Enter (carriage return) in either field submits the form.
			if (e.keyCode == SWT.CR) {
				doLogin();
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}
		
	}
}
