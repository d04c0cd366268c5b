/*
 * Add Files dialog that puts a FilesPhotos panel in its own new shell, stacked as the shell's top
 * control. The constructor ignores its parent argument and starts at the FIRST_LOAD object. launch
 * runs the event loop until that shell is disposed, which happens when
 * AddFilesInsideMeetingHandler disposes SWTUtils.dialogShell. It then clears that reference and
 * disposes the shell and panel.
 */
package com.tortaro.anywherepad.files_photos.old;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.ui.screen.MainMenuPad;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Document galleries and source of all documents
 */
public class FilesPhotosInside extends FilesPhotos {

  private static Shell shell;
  
  public FilesPhotosInside(Composite parent, int style) throws Exception {
    // The shell has to exist before the superclass constructor runs, so a static helper builds it
    // inside the super call and also publishes it as SWTUtils.dialogShell.
    super(getDialogShell(), style);
    
    // Set before initControl, which loads whatever object is current.
    setCurrentlyLoadedObject("FIRST_LOAD");
    initControl();
    ((StackLayout) shell.getLayout()).topControl = this;
    MainMenuPad.setMyDocsInside(this);
    
  }
  
  private static Shell getDialogShell(){
    shell = new Shell(SWTUtils.getShell(), 32832);
    shell.setImages(AnywherePadMain.icons);
    SWTUtils.dialogShell = shell;
    shell.setBackground(SWTResourceManager.getColor(236, 233, 216));
    shell.setSize(380, 500);
    shell.setText(ResourceUtils.getLabel("viewer.toolbar.menu.agenda.add_files"));
    SWTUtils.center(SWTUtils.getShell(), shell);
    StackLayout layout = new StackLayout();
    layout.marginHeight = 10;
    shell.setLayout(layout);
    return shell;
  }
  
  public void launch(){
    shell.open();
    shell.layout();
    Display d = SWTUtils.getDisplay();
    // Blocks until the shell is disposed, sleeping whenever no events are pending.
    while (!shell.isDisposed()) {
      if (!d.readAndDispatch()) {
        d.sleep();
      }
    }
    
    SWTUtils.dialogShell = null;
    shell.dispose();
    this.dispose();
  }

}
