/*
 * Modal "add files" dialog that hosts a FilesPhotos panel opened at the root listing. The
 * constructor creates the dialog shell, makes it the shell's stacked top control and registers the
 * panel with MainMenuPad. launch runs the dialog's own event loop until the shell is disposed, for
 * example by AddFilesInsideMeetingHandler after an add, then clears the shared dialog reference.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.ui.screen.MainMenuPad;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class FilesPhotosInside extends FilesPhotos {
	private static Shell shell;

	/**
	 * Create the composite.
	 * @param parent
	 * @throws Exception
	 */
	public FilesPhotosInside(Composite parent, int style) throws Exception {
		// The shell must exist before the superclass constructor runs, so a static helper builds
		// it inside the super call.
		super(getDialogShell(), style);
		setCurrentlyLoadedObject("FIRST_LOAD");
		/* must init all SWTs first before using it */
		initControl();
		
		// The cast holds because getDialogShell always installs a StackLayout.
		StackLayout layout = (StackLayout)shell.getLayout();
		layout.topControl = this;
		MainMenuPad.setMyDocsInside(this);
	}
	
	private static Shell getDialogShell(){
		/*Dialog shell*/
		shell = new Shell(SWTUtils.getShell(),SWT.PRIMARY_MODAL | SWT.CLOSE);
		shell.setImages(AnywherePadMain.icons);
		// Published so other code, such as AddFilesInsideMeetingHandler, can close this dialog.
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
		
		Display display = SWTUtils.getDisplay();
		// Blocks the caller until the shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
		SWTUtils.dialogShell = null;
		shell.dispose();
		dispose();
	}
}
