/*
 * Account screen that shows the signed-in user's name and email, a logout button and the
 * application version in a 315-pixel column centered in the parent. The constructor only builds
 * the widgets. initControl fills in the name and email from the current login user, so those
 * labels stay empty until it is called.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class MyAccount extends MenuControlComposite {
	private static int CONTENT_WIDTH = 315;
	private CLabel userName;
	private CLabel userEmail;
	
	public MyAccount(Composite parent, int style) {
		super(parent, style);
		// Dropping the inherited grid layout lets the absolute setBounds calls below decide where
		// each control goes.
		setLayout(null);
		// Title
		setTitle(ResourceUtils.getLabel("my_account"));
		// Centering uses the parent width at construction time. For example, a width of 715 gives
		// (715 - 315) / 2 = 200, and a later resize does not re-center the column.
		int leftOffset =  (parent.getBounds().width - CONTENT_WIDTH) / 2;
		userName = new CLabel(this, SWT.NONE);
		userName.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		userName.setFont(UiUtils.getFont(14, SWT.BOLD));
		userName.setBounds(leftOffset, 90, CONTENT_WIDTH, 30);
		
		userEmail = new CLabel(this, SWT.NONE);
		userEmail.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		userEmail.setFont(UiUtils.getFont(11));
		userEmail.setBounds(leftOffset, 120, CONTENT_WIDTH, 30);
		
		String logoutLabel = Labels.my_account_logout.getLabel();
		AnywherePadButton btnLogout = SWTUtils.getImageButton(this);
		btnLogout.setFont(UiUtils.getRegButtonFont());
		btnLogout.setText(logoutLabel);
		btnLogout.setToolTipText(logoutLabel);
		btnLogout.setBounds(leftOffset, 180, CONTENT_WIDTH, 30);
		btnLogout.setColors(SWTResourceManager.getColor(255,0,0),
				EIMConstants.WHITE);
		
		btnLogout.addSelectionListener(new SelectionAdapter() {	
			@Override
			public void widgetSelected(SelectionEvent e) {
				// All logout work is delegated to LoginUtils; this screen does not change its own
				// state.
				LoginUtils.handleLogout();
			}
		});
		
		CLabel versionNo = new CLabel(this, SWT.NONE);
		versionNo.setAlignment(SWT.RIGHT);
		versionNo.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
		versionNo.setFont(UiUtils.getFont(10));
		versionNo.setText(ResourceUtils.getLabel("my_account.version") + AnywherePadEngine.getAppVersion());
		versionNo.setBounds(leftOffset, 240, CONTENT_WIDTH, 30);
	}
	
	public void initControl() {
		super.initControl();
		// Both values pass through escapeDisp before display and are re-read from the engine on
		// every call, so calling it again picks up the user who is signed in now.
		userName.setText(UiUtils.escapeDisp(AnywherePadEngine.getLoginUser().getName()));
		userEmail.setText(UiUtils.escapeDisp(AnywherePadEngine.getLoginUser().getExternalEmail()));
	}

}
