/*
 * Shows the file browser in its own modal dialog: the constructor builds the shell, opens the
 * browser at the root directory and makes it the visible child, and launch runs a local event loop
 * until the shell is disposed.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class FilesPhotosInside extends FilesPhotos {

	private static Shell shell;
	public FilesPhotosInside(Composite parent, int style) throws Exception {
		// The parent argument is ignored; getDialogShell runs before super and sets the static
		// shell used below.
		super(getDialogShell(), style);		
		
		this.setSize(380, 500);
		
		// Replaces the shared static current object, and must precede initControl, which loads it.
		this.setCurrentlyLoadedObject(FilesPhotosDir.getRootDir());
		
		this.initControl();
		
		//Reset the top control.
		((StackLayout)shell.getLayout()).topControl = this;
	}
	
	private static Shell getDialogShell() {
		shell = new Shell(SWTUtils.getShell(), SWT.PRIMARY_MODAL | SWT.CLOSE);
		shell.setImages(AnywherePadMain.icons);
		// Published so AddFilesInsideMeetingHandler can dispose it, which ends the loop in launch.
		SWTUtils.dialogShell = shell;
		
		shell.setBackground(SWTUtils.getBackgroundColor());
		shell.setSize(380, 500);		
		shell.setText(ResourceUtils.getLabel("viewer.toolbar.menu.agenda.add_files"));
		SWTUtils.center(SWTUtils.getShell(), shell);
		
		StackLayout layout = new StackLayout();
		layout.marginHeight = 10;		
		shell.setLayout(layout);
		
		return shell;
	}
	
	public void launch() {
		shell.open();
		shell.layout();
		Display d = SWTUtils.getDisplay();
	    // Event loop
	    while (!shell.isDisposed()) {
	      // If no more entries in event queue
	      if (!d.readAndDispatch()) {
	    	  d.sleep();
	      }
	    }
	    SWTUtils.dialogShell = null;
		shell.dispose();
	    this.dispose();
	}

}
