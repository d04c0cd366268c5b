/*
 * Sign-up screen with name, optional email, password and confirmation fields, plus Cancel and
 * Continue buttons. Whether the email field exists depends on LoginUtils.isEnterprise. The
 * constructor lays out for the mode at creation, and layout re-checks it each time, creating or
 * disposing the email field and shifting the lower controls down 60 pixels when it is present.
 * Return in the confirmation field, or Continue, passes all four fields to
 * LoginUtils.handleCreateNewAccount, and its result decides which field gets focus next. Traverse
 * listeners hand-code the keyboard order so that it skips an absent email field.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.TextHintListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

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

public class CreateAccount extends AnywherePadLoginWindow {

	private Text txtName;
	private Text txtEmail;
	private Text txtPassword;
	private Text txtPassword2;
	/**
	 * Shows the address held by AnywherePadEngine; layout refreshes it.
	 */
	private CLabel lblEmailLabel;
	private AnywherePadButton btnCancel;
	private AnywherePadButton btnContinue;

	/**
	 * The public constructor
	 */
	public CreateAccount( Composite parent, Integer style ) {
		super(parent, SWT.NONE);

		Label lblNewAccLabel = new Label( this, SWT.TRANSPARENT );
		lblNewAccLabel.setAlignment( SWT.CENTER );
		lblNewAccLabel.setFont(UiUtils.getRegFont());
		lblNewAccLabel.setForeground( UiUtils.getForeground() );
		lblNewAccLabel.setBounds(1, 89, 700, 25);
		lblNewAccLabel.setText( Labels.new_account_title.getLabel() );

		lblEmailLabel = new CLabel(this, 1073741824);
		lblEmailLabel.setAlignment( SWT.CENTER );
		lblEmailLabel.setFont(UiUtils.getRegFont());
		lblEmailLabel.setForeground( SWTResourceManager.getColor( 255, 255, 255 ) );	
		lblEmailLabel.setBounds(1, 122, 700, 25 );

		// Captured at construction for the initial layout; the traverse listeners check the mode
		// again on each key.
		final boolean enterprise = LoginUtils.isEnterprise();

		Canvas canvas1 = new Canvas(this, 0);
		canvas1.setBackground(SWTResourceManager.getColor(1));
		canvas1.setBounds(174, 164, 353, 30 );
		txtName = new Text(canvas1, 0);
		txtName.setMessage( Labels.new_account_name.getLabel() );
		txtName.setToolTipText( Labels.new_account_name.getLabel() );
		txtName.setFont(UiUtils.getRegFont());
		txtName.setLocation(0, 5);
		txtName.setSize(353, 20);
		txtName.setText("");
		txtName.setTextLimit(300);

		txtName.addTraverseListener( new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				// Re-read on every key because layout can add or remove the email field after
				// construction.
				boolean enterprise = LoginUtils.isEnterprise();
				if ( e.detail == SWT.TRAVERSE_RETURN || e.detail == SWT.TRAVERSE_TAB_NEXT )
				{
					if ( enterprise )
						SWTUtils.focus( txtEmail );
					else
						SWTUtils.focus( txtPassword );
				}				
			}
		});

		txtName.addPaintListener( new TextHintListener() );

		if ( enterprise )
		{
			createEmailText();
		}

		// Example: in enterprise mode email sits at y 224, which pushes password to 284,
		// confirmation to 344 and the buttons to 409; otherwise password is at 224 and the buttons
		// at 349.
		int adjust = enterprise ? 60 : 0;
		Canvas canvas3 = new Canvas(this, 0);
		canvas3.setBackground(SWTResourceManager.getColor(1));
		canvas3.setBounds(174, 224+adjust, 353, 30);
		txtPassword = new Text( canvas3, SWT.PASSWORD );
		txtPassword.setMessage( Labels.new_account_pwd.getLabel() );
		txtPassword.setToolTipText( Labels.new_account_pwd.getLabel() );
		txtPassword.setFont(UiUtils.getRegFont());
		txtPassword.setLocation(0, 5);
		txtPassword.setSize( 353, 20 );
		txtPassword.setText("");
		txtPassword.setTextLimit( 100 );

		txtPassword.addTraverseListener( new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				// Return moves to the confirmation field rather than submitting; Shift+Tab goes
				// back to email when it exists, else to name.
				if ( e.detail == SWT.TRAVERSE_RETURN )
				{
					SWTUtils.focus( txtPassword2 );
				}
				else if ( e.detail == SWT.TRAVERSE_TAB_PREVIOUS )
				{
					if ( txtEmail != null )
						SWTUtils.focus( txtEmail );
					else
						SWTUtils.focus( txtName );
				}
			}
		});

		txtPassword.addPaintListener( new TextHintListener() );

		Canvas canvas4 = new Canvas(this, 0);
		canvas4.setBackground(SWTResourceManager.getColor(1));
		canvas4.setBounds(174, 284+adjust, 353, 30 );
		txtPassword2 = new Text(canvas4, SWT.PASSWORD );
		txtPassword2.setMessage( Labels.new_account_pwd2.getLabel() );
		txtPassword2.setToolTipText( Labels.new_account_pwd2.getLabel() );
		txtPassword2.setFont(UiUtils.getRegFont());
		txtPassword2.setLocation(0, 5);
		txtPassword2.setSize(353, 20);
		txtPassword2.setText("");
		txtPassword2.setTextLimit( 100 );

		txtPassword2.addTraverseListener( new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if ( e.detail == SWT.TRAVERSE_RETURN )
				{
					// txtEmail is null outside enterprise mode and is passed as it is.
					int result= LoginUtils.handleCreateNewAccount( txtName, txtPassword, txtPassword2, txtEmail );	
					handleFocusOnError( result );
				}
			}
		});

		txtPassword2.addPaintListener( new TextHintListener() );

		btnCancel = SWTUtils.getRegButton( this );
		btnCancel.setText( Labels.new_account_cancel.getLabel() );
		btnCancel.setToolTipText( Labels.new_account_cancel.getLabel() );
		btnCancel.setBounds(174, 349+adjust, 121, 35);
		btnCancel.setInnerMarginWidth( 43 );

		btnCancel.addSelectionListener( new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {			
				// Cancel leaves this screen for the email entry screen.
				SWTUtils.open( ScreenId.ENTER_EMAIL );

			}

		});

		btnContinue = SWTUtils.getRegButton( this );
		btnContinue.setText( Labels.new_account_continue.getLabel() );
		btnContinue.setToolTipText( Labels.new_account_continue.getLabel() );
		btnContinue.setBounds(406, 349+adjust, 121, 35);
		btnContinue.setInnerMarginWidth(33);


		btnContinue.addSelectionListener( new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {			
				int result= LoginUtils.handleCreateNewAccount( txtName, txtPassword, txtPassword2, txtEmail );	
				handleFocusOnError( result );
			}

		});

		// Shift+Tab from Continue jumps straight to the name field.
		btnContinue.addTraverseListener( new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if ( e.detail == SWT.TRAVERSE_TAB_PREVIOUS )
				{
					SWTUtils.focus( txtName );
				}

			}
		});
	}


	@Override
	public int getWindowWidth() {
		return 700;
	}

	@Override
	public int getWindowHeight() {
		return 500;
	}


	/**
	 * Brings the screen up to date. It syncs the email field with the current mode, clears the
	 * inputs and reapplies the offset positions. It prefills email only in enterprise mode when
	 * the stored address validates, then focuses name. The email field must be created or removed
	 * before the positions and its text are set.
	 */
	@Override
	public void layout() {

		boolean enterprise = LoginUtils.isEnterprise();
		int adjust = enterprise ? 60 : 0;

		if ( enterprise && txtEmail == null )
		{
			createEmailText();
		}
		else if ( !enterprise && txtEmail != null )
		{
			// Disposing the parent canvas removes the field's box as well; the null reference is
			// what the other handlers test for the non-enterprise case.
			txtEmail.getParent().dispose();
			txtEmail = null;
		}

		super.layout();

		txtName.setText( "" );
		txtPassword.setText("");
		txtPassword2.setText("");
		String emailAddress = AnywherePadEngine.getEmailAddress();
		lblEmailLabel.setText( UiUtils.escapeDisp( emailAddress ) );

		txtPassword.getParent().setBounds( 174, 224 + adjust, 353, 30 );
		txtPassword2.getParent().setBounds( 174, 284 + adjust, 353, 30 );
		btnCancel.setBounds( 174, 349+adjust, 121, 35);
		btnContinue.setBounds(406, 349+adjust, 121, 35);

		if ( enterprise && txtEmail != null && LoginUtils.isValidEmail( emailAddress ) )
		{
			txtEmail.setText( emailAddress);
		}
		else if ( txtEmail != null )
		{
			txtEmail.setText( "" );

		}
		SWTUtils.focus( txtName );
		// Lays out the whole shell again so that added or removed controls show.
		getShell().layout(true);
	}


	/**
	 * Always places the field at y 224, the slot that password leaves free when shifted down by
	 * 60.
	 */
	public void createEmailText()
	{
		Canvas canvas2 = new Canvas(this, 0);
		canvas2.setBackground(SWTResourceManager.getColor(1));
		canvas2.setBounds(174, 224, 353, 30);
		txtEmail = new Text(canvas2, 0);
		txtEmail.setMessage( Labels.new_account_email.getLabel() );
		txtEmail.setToolTipText( Labels.new_account_email.getLabel() );
		txtEmail.setFont(UiUtils.getRegFont());
		txtEmail.setLocation(0, 5);
		txtEmail.setSize(353, 20);
		txtEmail.setText("");
		txtEmail.setTextLimit(300);

		txtEmail.addTraverseListener( new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				// Return or Tab move on to password; Shift+Tab goes back to name.
				if ( e.detail == SWT.TRAVERSE_RETURN || e.detail == SWT.TRAVERSE_TAB_NEXT )
					SWTUtils.focus( txtPassword );
				else if ( e.detail == SWT.TRAVERSE_TAB_PREVIOUS )
					SWTUtils.focus( txtName );
			}
		});

		txtEmail.addPaintListener( new TextHintListener() );
	}

	/**
	 * Focuses the email field when result is -2. Otherwise it focuses the first empty field in
	 * form order, and password if none is empty. Example: name filled and both passwords blank
	 * gives password; all fields filled but rejected also gives password.
	 */
	private void handleFocusOnError( int result )
	{
		if ( result == -2 )
			SWTUtils.focus( txtEmail );
		else if ( StringUtils.isEmpty( txtName.getText().trim() ) )
			SWTUtils.focus( txtName );
		else if ( LoginUtils.isEnterprise() && StringUtils.isEmpty( txtEmail.getText().trim() ) )
			SWTUtils.focus( txtEmail );
		else if (  StringUtils.isEmpty( txtPassword.getText().trim() ) )
			SWTUtils.focus( txtPassword );
		else if (  StringUtils.isEmpty( txtPassword2.getText().trim() ) )
			SWTUtils.focus( txtPassword2 );
		else 
			SWTUtils.focus( txtPassword );
	}
}
