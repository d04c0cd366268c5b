/*
 * Opens a modal, closable window titled with the adapter name and fills it with an SWT Browser. It
 * hands that browser to BrowserProgressBar to load the adapter URL, then blocks in its own event
 * loop until the user closes the window. If the Browser cannot be created, the error is logged and
 * shown, and the method returns without opening anything.
 */
package com.tortaro.anywherepad.dms;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AdapterBrowser {
	
	private String adapterName; // the File Adapter name
	private String adapterUrl; // url of the adapter -- the file portal page to display

    private Browser browser;
    
    public AdapterBrowser(String aName, String aAdptrUrl) {
    	adapterName = aName;
    	adapterUrl = aAdptrUrl;
    }

    public void launch() {
        Display display = SWTUtils.getDisplay();
        Shell shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL | SWT.CLOSE);
        shell.setImages(AnywherePadMain.icons);         
        shell.setText(adapterName);
        
        browser = null;
        
		try {
			shell.setLayout(new FillLayout(SWT.VERTICAL));
			browser = new Browser(shell, SWT.NONE);

		} catch (SWTError e) {
			// Could not instantiate Browser: log and show the error.
			SWTUtils.logError(e);
			SWTUtils.displayMessage(Labels.label_error.getLabel(), e.getMessage());
			// The shell was created before the Browser, so it has to be disposed here or it would
			// be left behind.
			shell.dispose();
			return;
		}
        
        SWTUtils.center(SWTUtils.getShell(), shell);
		
        if (null != browser) {
        	// BrowserProgressBar.launch blocks until the page finishes loading, so this window
        	// opens only after that progress popup has closed.
        	BrowserProgressBar.launch(browser, ResourceUtils.getMessage("progressbar.sign_in_adapter"), adapterUrl);
        }
        
        shell.open();
        
        // Wait for user to close the shell
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }

        shell.dispose();
        
    }
}
