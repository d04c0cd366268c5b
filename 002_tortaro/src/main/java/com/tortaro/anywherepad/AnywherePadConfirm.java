/*
 * A confirmation dialog. Its title and message are looked up through ResourceUtils, with args
 * formatted into the message, and it shows centered OK and Cancel buttons. The defaultCancel flag
 * picks which of the two is the default button and gets focus. The buttons are built during
 * create(), which open() calls, so setDefaultCancel only has an effect if it is called before
 * open().
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class AnywherePadConfirm extends AnywherePadDialog {
	
	/**
	 * Starts as true, so by default an accidental Enter answers Cancel rather than OK.
	 */
	private boolean defaultCancel = true;
	
	public AnywherePadConfirm (Shell parentShell, String aTitle, String aMessage,
			Object ... args) {
		super(parentShell, ResourceUtils.getLabel(aTitle), ResourceUtils.getMessage(
						aMessage, args));
	}
	
	
	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {		
		///create the button bar layout
		((GridData)parent.getLayoutData()).horizontalAlignment = SWT.CENTER;
		
		//add the button bar
		Button ok = createButton(parent, IDialogConstants.OK_ID, ResourceUtils.getLabel("button.ok"), 
				!defaultCancel);
		Button cancel = createButton(parent, IDialogConstants.CANCEL_ID, ResourceUtils.getLabel("button.cancel"), 
				defaultCancel);
		
		if (defaultCancel) {
			cancel.setFocus();
		} else {
			ok.setFocus();
		}
	}
	
	public void setDefaultCancel(boolean defaultCancel) {
		this.defaultCancel = defaultCancel;
	}
	
}
