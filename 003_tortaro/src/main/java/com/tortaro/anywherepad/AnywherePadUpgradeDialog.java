/*
 * Confirmation dialog whose button bar is centred and offers Cancel plus an Upgrade button, with
 * Upgrade on the OK id as the default button.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class AnywherePadUpgradeDialog extends AnywherePadConfirm {	
	
	public AnywherePadUpgradeDialog(Shell parentShell, String aTitle, String aMessageFormat, Object ... args) {
		super(parentShell, aTitle, aMessageFormat, args);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		((GridData)parent.getLayoutData()).horizontalAlignment = SWT.CENTER;
		createButton(parent, IDialogConstants.CANCEL_ID, ResourceUtils.getLabel("button.cancel"), false);
		createButton(parent, IDialogConstants.OK_ID, ResourceUtils.getLabel("button.upgrade"), true);
	}
	
}
