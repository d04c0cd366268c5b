/*
 * A message dialog on JFace Dialog that shows a wrapped, centered label, an OK button and the
 * title on the shell. open() calls create() early so it can measure the button bar. It then sizes
 * the shell to the chosen width, which is 300 by default and widened to fit the buttons, and
 * centers it over the main shell before showing it. Subclasses change the buttons by overriding
 * createButtonsForButtonBar.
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
	public static final int DEFAULT_WIDTH = 300;
	public enum DIALOG_SIZE {
		DIALOG_SMALL, DIALOG_MEDIUM
	};
	private DIALOG_SIZE dSize;

	public AnywherePadDialog(Shell parentShell, String aTitle, String aMessage) {
		this(parentShell, aTitle, aMessage, DIALOG_SIZE.DIALOG_SMALL);
	}
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public AnywherePadDialog(Shell parentShell, String aTitle, String aMessage,
			DIALOG_SIZE aSize) {
		super(parentShell);
		title = aTitle;
		message = aMessage;
		dSize = aSize;
	}
	
	public int getWidth() {
		return width;
	}

	/**
	 * Takes effect only if called before open(), which reads it; 0 means the 300px default.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The superclass supplies the container with the standard dialog margins; a one-column
		// grid lets the label grab the free space and sit in the middle.
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));

		// WRAP lets the label break lines at the width fixed in open(), so a long message makes
		// the dialog taller instead of wider.
		Label txt = new Label(container, SWT.WRAP| SWT.CENTER);
		txt.setLayoutData(new GridData(SWT.CENTER,
				SWT.CENTER, true, true, 1, 1));
		
		txt.setText(message);
		txt.setFont(SWTResourceManager.getFont("Tahoma", 10, SWT.NORMAL));

		return container;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		
		
		
		///create the button bar layout
		((GridData)parent.getLayoutData()).horizontalAlignment = SWT.CENTER;
		
		//add the button bar
		createButton(parent, IDialogConstants.OK_ID, ResourceUtils.getLabel("button.ok")
				, true);
		
	}

	/**
	 * Configure the shell.
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
		
	}

	public int open() {
		 // create() must run first because buttonBar and dialogArea exist only once the widgets
		 // are built; super.open() then reuses this shell instead of creating another.
		 create();
		 if (width == 0) {
			 //default width is 300
			 width = DEFAULT_WIDTH;
		 }
		 
		 // Example: a button bar 350px wide gives barWidth 370, which is more than 300, so width
		 // becomes 370.
		 int barWidth = buttonBar.getBounds().width+20;
		if (barWidth > width) {
			width = barWidth;
		}		
		 
		 // Climbs from the dialog area through its composite to the shell.
		 Composite c = dialogArea.getParent();
		 c = c.getParent();
		 // A fixed width with SWT.DEFAULT height makes the wrapped label report the height it
		 // needs at that width.
		 Point p = c.computeSize( width, SWT.DEFAULT);
		 c.setSize(p);
		 SWTUtils.center(SWTUtils.getShell(), c);
		//create the dialog and set the size for it, width of 300px
		return super.open();
	}
	
	/**
	 * Manual demo that opens a default-width dialog and then a second one forced to 1000px.
	 */
	public static void main(String[] args) {
		AnywherePadDialog d = new AnywherePadDialog(SWTUtils.getShell(),
				"test", "There was an error processing the server response. Contact your system administrator for assistance.");		
		d.open();
		
		AnywherePadDialog d2 = new AnywherePadDialog(SWTUtils.getShell(),"test", 
				"123719873109732981732 0917328901739807198037 198237918027389107239801 9812739081273980173891073 Invalid login ID or password. Remaining login trials allowed: {0} \n\nWARNING: All local documents and data will be purged on the next invalid login.",
				DIALOG_SIZE.DIALOG_MEDIUM);
		d2.setWidth(1000);
		d2.open();
	}
}
