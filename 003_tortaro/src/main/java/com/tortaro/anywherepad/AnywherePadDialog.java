/*
 * A JFace message dialog that shows a title, a wrapped centred label and one centred OK button.
 * open() builds the widgets first with create(). It then fixes the width, using 300 when none was
 * set, and lets the layout pick the height. Finally it centres the dialog over the main shell and
 * runs the normal JFace modal open.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class AnywherePadDialog extends Dialog {
	private String title;
	private String message;
	private int width;
	private DIALOG_SIZE dSize;

	public static final int DEFAULT_WIDTH = 300;

	public enum DIALOG_SIZE {
		DIALOG_SMALL,
		DIALOG_MEDIUM
	}

	public AnywherePadDialog(Shell parentShell, String aTitle, String aMessage) {
		this(parentShell, aTitle, aMessage, DIALOG_SIZE.DIALOG_SMALL);
	}

	public AnywherePadDialog(Shell parentShell, String aTitle, String aMessage, DIALOG_SIZE aSize) {
		super(parentShell);
		title = aTitle;
		message = aMessage;
		dSize = aSize;
	}

	public int getWidth() {
		return width;
	}
	/**
	 * Must be set before open to matter. Zero means unset, and open replaces it with
	 * DEFAULT_WIDTH.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));

		Label txt = new Label(container, SWT.WRAP | SWT.CENTER);
		txt.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
		txt.setText(message);
		txt.setFont(SWTResourceManager.getFont("Tahoma", 10, SWT.NORMAL));
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		((GridData) parent.getLayoutData()).horizontalAlignment = SWT.CENTER;
		createButton(parent, IDialogConstants.OK_ID, ResourceUtils.getLabel("button.ok"), true);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	@Override
	public int open(){
		// create() must run first so that dialogArea exists. Two levels up from dialogArea is the
		// shell in JFace's standard dialog structure.
		create();
		if(width == 0)
			width = DEFAULT_WIDTH;
		// size the shell to the chosen width before opening
		Composite c = dialogArea.getParent();
		c = c.getParent();
		// A fixed width with an SWT.DEFAULT height makes the wrapped label take as many lines as
		// it needs. For example, width 300 yields a height that fits the wrapped message plus the
		// button bar.
		Point p = c.computeSize(width, SWT.DEFAULT);
		c.setSize(p);
		SWTUtils.center(SWTUtils.getShell(), c);
		return super.open();
	}

	/**
	 * Manual demo: opens a dialog at the default width, then a second one with the width field set
	 * straight to 1000.
	 */
	public static void main(String[] args){
		AnywherePadDialog d = new AnywherePadDialog(SWTUtils.getShell(), "test", 
				"There was an error processing the server response. Contact your system administrator for assistance.");
		d.open();
		AnywherePadDialog d2 = new AnywherePadDialog(SWTUtils.getShell(), "test", 
				"123719873109732981732 0917328901739807198037 198237918027389107239801 " +
						"9812739081273980173891073 " +
						"Invalid login ID or password. Remaining login trials allowed: {0} \n\nWARNING: All local documents and data will be purged on the next invalid login.", DIALOG_SIZE.DIALOG_MEDIUM);
		d2.width = 1000;
		d2.open();
	}
}
