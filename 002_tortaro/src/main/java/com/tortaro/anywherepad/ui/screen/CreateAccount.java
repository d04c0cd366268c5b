/*
 * Builds the account-creation form: a title, then name, email, password and confirm-password rows,
 * then Cancel and Continue buttons, all on one 480-pixel-wide canvas inside cmpTitle. The
 * constructor must add the rows top to bottom, because each add method reads the previous row
 * canvas's y to place its own row. Continue, or Return in the confirm field, passes all four Text
 * widgets to LoginUtils.handleCreateNewAccount, and handleFocusOnError then moves the cursor based
 * on the int it returns. layout() resets the fields each time the screen is laid out.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.login.AutoLoginUtils;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.snapps.swt.SquareButton;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class CreateAccount extends AnywherePadLoginWindow {

	private Label lblName;
	private Label lblEmail;
	private Label lblPassword;
	private Label lblConfirmPassword;
	private Text txtName;
	private Text txtEmail;
	private Text txtPassword;
	private Text txtConfirmPassword;
	private SquareButton btnCancel;
	private SquareButton btnContinue;

	private Canvas overAllCanvas;

	private Canvas nameCanvas;
	private Canvas emailCanvas;
	private Canvas passwordCanvas;
	private Canvas buttonCanvas;

	public CreateAccount(Composite parent, Integer style) {
		// The incoming style is ignored; the window always uses this fixed style.
		super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);

		// The title passes -36 to getCurrentY; the rows below pass the previous row canvas's y
		// instead, so they depend on this order.
		int currY = getCurrentY(-36);

		/** Add over all canvas **/
		overAllCanvas = new Canvas(super.cmpTitle, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		// Fixed 480-pixel width. Every row and both buttons are laid out within it, e.g. Cancel
		// ends at 350 + 130 = 480.
		overAllCanvas.setBounds(0, 115, 480, 530);
		// INHERIT_FORCE makes the children inherit this canvas's background, so the white labels
		// on it do not paint their own.
		overAllCanvas.setBackgroundMode(SWT.INHERIT_FORCE);

		Label lblNewAccLabel = new Label(overAllCanvas, SWT.NONE);
		lblNewAccLabel.setForeground(EIMConstants.WHITE);
		lblNewAccLabel.setAlignment(SWT.LEFT);
		lblNewAccLabel.setText(Labels.new_account_title.getLabel());
		lblNewAccLabel.setFont(UiUtils.getFont(18, 1));
		lblNewAccLabel.setBounds(0, currY, 480, 30);

		/** Add Your name field **/
		addYourNameField();

		/** Add Your email field **/
		addEmailField();

		/** Add Your password field **/
		addPasswordField();

		/** Add confirm your password field **/
		addConfirmPasswordField();

		/** Add Button **/
		addButtonField();
	}

	/**
	 * Add Your name field
	 */
	private void addYourNameField() {
		// The name row is the first field row, so it passes 0 rather than a previous canvas's y.
		int currY = getCurrentY(0);
		/** Add over all name canvas **/
		nameCanvas = new Canvas(overAllCanvas, SWT.NONE);
		nameCanvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// White input box to the right of the label column: it starts at HINT_TEXT_WIDTH and fills
		// the rest of the 480-pixel width.
		nameCanvas.setBounds(HINT_TEXT_WIDTH, currY, 480 - HINT_TEXT_WIDTH, 30);

		lblName = new Label(overAllCanvas, SWT.NONE);
		lblName.setText(ResourceUtils.getLabel("new_account.lbl_name"));
		lblName.setFont(UiUtils.getRegFont());
		lblName.setForeground(EIMConstants.WHITE);
		// The label is a sibling of the box on overAllCanvas, not its child, and fills x 0 to
		// HINT_TEXT_WIDTH. The +5 lines its text up with the Text, which sits 5 pixels inside the
		// box.
		lblName.setBounds(0, currY + 5, HINT_TEXT_WIDTH, 30);

		txtName = new Text(nameCanvas, SWT.NONE);
		txtName.setToolTipText(Labels.new_account_name.getLabel());
		txtName.setFont(UiUtils.getRegFont());
		txtName.setLocation(5, 5);
		txtName.setSize(480 - HINT_TEXT_WIDTH, 20);
		txtName.setText("");
		// Typed input is capped at 300 characters here and for email; both password fields allow
		// 100.
		txtName.setTextLimit(300);
		txtName.addKeyListener(new SelectAllKeyListener(txtName));
	}

	/**
	 * Add Email field
	 */
	private void addEmailField() {
		// Chains off the name row, so addYourNameField must run first or nameCanvas is still null
		// here.
		int currY = getCurrentY(nameCanvas.getBounds().y);
		/** Add over all email canvas **/
		emailCanvas = new Canvas(overAllCanvas, SWT.NONE);
		emailCanvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		emailCanvas.setBounds(HINT_TEXT_WIDTH, currY, 480 - HINT_TEXT_WIDTH, 30);

		lblEmail = new Label(overAllCanvas, SWT.NONE);
		lblEmail.setText(ResourceUtils.getLabel("new_account.lbl_email"));
		lblEmail.setFont(UiUtils.getRegFont());
		lblEmail.setForeground(EIMConstants.WHITE);
		lblEmail.setBounds(0, currY + 5, HINT_TEXT_WIDTH, 30);

		/** Add Email text box **/
		txtEmail = new Text(emailCanvas, SWT.NONE);
		txtEmail.setToolTipText(Labels.new_account_email.getLabel());
		txtEmail.setFont(UiUtils.getRegFont());
		txtEmail.setLocation(5, 5);
		txtEmail.setSize(480 - HINT_TEXT_WIDTH, 20);
		txtEmail.setText("");
		txtEmail.setTextLimit(300);
		// Return or Tab moves to the password box and Shift+Tab moves back to name, with each
		// neighbour chosen explicitly.
		txtEmail.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN
						|| e.detail == SWT.TRAVERSE_TAB_NEXT) {
					SWTUtils.focus(txtPassword);
				}
				else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					SWTUtils.focus(txtName);
				}
			}
		});
	}

	/**
	 * Add Your password field
	 */
	private void addPasswordField() {
		// Chains off the email row, so addEmailField must already have set emailCanvas.
		int currY = getCurrentY(emailCanvas.getBounds().y);
		/** Add over all Password canvas **/
		passwordCanvas = new Canvas(overAllCanvas, SWT.NONE);
		passwordCanvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		passwordCanvas.setBounds(HINT_TEXT_WIDTH, currY, 480 - HINT_TEXT_WIDTH, 30);

		lblPassword = new Label(overAllCanvas, SWT.NONE);
		lblPassword.setText(ResourceUtils.getLabel("new_account.lbl_password"));
		lblPassword.setFont(UiUtils.getRegFont());
		lblPassword.setForeground(EIMConstants.WHITE);
		lblPassword.setBounds(0, currY + 5, HINT_TEXT_WIDTH, 30);

		/** Add Password text box **/
		txtPassword = new Text(passwordCanvas, SWT.PASSWORD);
		txtPassword.setToolTipText(Labels.new_account_pwd.getLabel());
		txtPassword.setFont(UiUtils.getRegFont());
		txtPassword.setLocation(5, 5);
		txtPassword.setSize(480 - HINT_TEXT_WIDTH, 20);
		txtPassword.setText("");
		txtPassword.setTextLimit(100);
		txtPassword.addKeyListener(new SelectAllKeyListener(txtPassword));
		// Return advances to the confirm field and Shift+Tab goes back to email. Tab forward is
		// not handled here.
		txtPassword.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					SWTUtils.focus(txtConfirmPassword);
				}
				else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					SWTUtils.focus(txtEmail);
				}
			}
		});
	}

	/**
	 * Add confirm password field
	 */
	private void addConfirmPasswordField() {
		// The confirm row's canvas is stored in buttonCanvas, which addButtonField then reads for
		// the button row's y.
		int currY = getCurrentY(passwordCanvas.getBounds().y);
		/** Add over all confirm password canvas **/
		buttonCanvas = new Canvas(overAllCanvas, SWT.NONE);
		buttonCanvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		buttonCanvas.setBounds(HINT_TEXT_WIDTH, currY, 480 - HINT_TEXT_WIDTH, 30);

		lblConfirmPassword = new Label(overAllCanvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		lblConfirmPassword.setText(ResourceUtils.getLabel("new_account.lbl_confirm"));
		lblConfirmPassword.setFont(UiUtils.getRegFont());
		lblConfirmPassword.setForeground(EIMConstants.WHITE);
		lblConfirmPassword.setBounds(0, currY + 5, HINT_TEXT_WIDTH, 30);

		txtConfirmPassword = new Text(buttonCanvas, SWT.PASSWORD);
		txtConfirmPassword.setToolTipText(Labels.new_account_pwd2.getLabel());
		txtConfirmPassword.setFont(UiUtils.getRegFont());
		txtConfirmPassword.setLocation(5, 5);
		txtConfirmPassword.setSize(480 - HINT_TEXT_WIDTH, 20);
		txtConfirmPassword.setText("");
		txtConfirmPassword.setTextLimit(100);
		txtConfirmPassword.addKeyListener(new SelectAllKeyListener(txtConfirmPassword));
		// Return here submits the form the same way as the Continue button; other traversal keys
		// are not handled here.
		txtConfirmPassword.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					// The Text widgets themselves are passed rather than strings, so
					// handleCreateNewAccount works from their current contents.
					int result = LoginUtils.handleCreateNewAccount(
							txtName, txtPassword, txtConfirmPassword, txtEmail);
					
					handleFocusOnError(result);
				}
			}
		});
	}

	
	/**
	 * Add Button
	 */
	private void addButtonField() {
		// The buttons share one row, placed below the confirm field through buttonCanvas.
		int currY = getCurrentY(buttonCanvas.getBounds().y);
		btnCancel = SWTUtils.getCancelButton(overAllCanvas);
		btnCancel.setText(Labels.new_account_cancel.getLabel());
		btnCancel.setToolTipText(Labels.new_account_cancel.getLabel());
		btnCancel.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
		// Cancel spans x 350 to 480, flush with the right edge. Continue spans 207 to 337, leaving
		// a 13-pixel gap.
		btnCancel.setBounds(350, currY, 130, 30);
		btnCancel.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Cancel only switches screens. The name and password fields are cleared by
				// layout() when this screen is next laid out.
				SWTUtils.open(ScreenId.LOGIN_SCREEN);
			}
		});
		
		/** Create continue button **/
		btnContinue = SWTUtils.getLoginButton(overAllCanvas);
		btnContinue.setText(Labels.new_account_continue.getLabel());
		btnContinue.setToolTipText(Labels.new_account_continue.getLabel());
		btnContinue.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
		btnContinue.setBounds(207,currY, 130, 30);
		btnContinue.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				int result = LoginUtils.handleCreateNewAccount(
						txtName, txtPassword, txtConfirmPassword, txtEmail);

				handleFocusOnError(result);
			}
		});
		// Tab from Continue wraps back to the name field, closing the focus cycle; Cancel has no
		// such listener.
		btnContinue.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					SWTUtils.focus(txtName);
				}
			}
		});
	}

	/**
	 * Window size for this screen is 700 by 500, the same values EnterEmail returns.
	 */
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
		// This runs on each layout of the screen, so every visit starts with a blank name and
		// blank passwords, while the email is prefilled when a value is available.
		super.layout();
		// The auto-login email is used first. Otherwise a non-blank temporary email from
		// AnywherePadEngine is used once and then reset to empty, so a later visit does not refill
		// it.
		if (AutoLoginUtils.isAutoLoginEnabled()) {
			txtEmail.setText(AutoLoginUtils.getEmail());
		} 
		else {
			/** Retrieve email address **/
			if (!StringUtils
					.isBlank(AnywherePadEngine.getTemporaryEmail())) {
				txtEmail.setText(AnywherePadEngine.getTemporaryEmail());
				/** Clear it after using **/
				AnywherePadEngine.setTemporaryEmail("");
			}

		}

		txtName.setText("");
		txtPassword.setText("");
		txtConfirmPassword.setText("");
		
		SWTUtils.focus(txtName);

		// Passing true discards cached sizes, so the shell recomputes its children's layout after
		// the text and focus changes.
		getShell().layout(true);
	}

	/**
	 * Handle focus when error
	 * @param result
	 */
	private void handleFocusOnError(int result) {
		// Maps the result of handleCreateNewAccount to where the cursor goes. -2 focuses email; 0
		// clears both passwords and focuses the first; any other value falls through to the
		// first-empty search below.
		if (result == -2) {
			SWTUtils.focus(txtEmail);
		}
		
		/** Clear password if error **/
		else if (result == 0) {
			txtPassword.setText("");
			txtConfirmPassword.setText("");
			SWTUtils.focus(txtPassword);
		}
		
		/** Focus on the first empty field **/
		else {
			// Values are trimmed, so whitespace-only counts as empty. Email is checked only when
			// isEnterprise() is true, and if every field is filled focus goes to password.
			// Example: name filled, not enterprise, password blank gives password.
			if (StringUtils.isEmpty(txtName.getText().trim())) {
				SWTUtils.focus(txtName);
			}
			
			else if (LoginUtils.isEnterprise() && StringUtils.isEmpty(txtEmail.getText().trim())) {
				SWTUtils.focus(txtEmail);
			}
			
			else if (StringUtils.isEmpty(txtPassword.getText().trim())) {
				SWTUtils.focus(txtPassword);
			}
			
			else if (StringUtils.isEmpty(txtConfirmPassword.getText().trim())) {
				SWTUtils.focus(txtConfirmPassword);
			}
			else {
				SWTUtils.focus(txtPassword);
			}
		}
	}
}
