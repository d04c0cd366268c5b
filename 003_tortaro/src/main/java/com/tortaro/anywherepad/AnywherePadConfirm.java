/*
 * A two-button confirmation dialog. The title and message are looked up through ResourceUtils,
 * with the message formatted with args. Cancel (id 1) and OK (id 0) are centred in the button bar,
 * and Cancel is the default button unless setDefaultCancel(false) is called.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class AnywherePadConfirm extends AnywherePadDialog {

	private boolean defaultCancel = true;	

	public AnywherePadConfirm(Shell parentShell, String aTitle, String aMessage, Object ... args) {
		super(parentShell, ResourceUtils.getLabel(aTitle), ResourceUtils.getMessage(aMessage, args));
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
	       ((GridData) parent.getLayoutData()).horizontalAlignment = SWT.CENTER;
	       createButton(parent, 1, ResourceUtils.getLabel("button.cancel"), defaultCancel);
	       Button ok = createButton(parent, 0, ResourceUtils.getLabel("button.ok"), !defaultCancel);
	       if(!defaultCancel) ok.setFocus();
	}
	
	/**
	 * Takes effect only if called before open, because the buttons and the default button are
	 * built while the dialog is created.
	 */
	public void setDefaultCancel(boolean defaultCancel) {
		this.defaultCancel = defaultCancel;
	}
	
}
