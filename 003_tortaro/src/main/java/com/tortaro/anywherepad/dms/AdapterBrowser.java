/*
 * Shows a URL in an embedded browser inside a modal window over the main shell. It builds the
 * window and lets BrowserProgressBar load the page behind a loading popup. It then opens the
 * window and blocks in an event loop until the user closes it.
 */
package com.tortaro.anywherepad.dms;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AdapterBrowser {

	private String adapterName;
	private String adapterUrl;
	private Browser browser;


	public AdapterBrowser(String name, String url) {
		adapterName = name;
		adapterUrl = url;
	}



	public void launch() {

		Display display = SWTUtils.getDisplay();
		Shell browserShell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		browserShell.setImages(AnywherePadMain.icons);
		browser = null;
		try
		{
			browserShell.setLayout ( new FillLayout(SWT.VERTICAL) );
			// Browser creation throws SWTError when no native browser can be embedded; the window
			// is then disposed and launch returns without opening anything.
			browser = new Browser(browserShell, SWT.NONE);
		}
		catch (SWTError e)
		{
			SWTUtils.logError ( e );
			SWTUtils.displayMessage(Labels.label_error.getLabel(), e.getMessage());
			browserShell.dispose();
			return;
		}

		SWTUtils.center (SWTUtils.getShell(), browserShell);
		if(browser != null){
			// BrowserProgressBar runs its own event loop and returns only when loading completes,
			// so the page is loaded before this window opens.
			BrowserProgressBar.launch(browser, Messages.gen_loading_title.getMessage(), adapterUrl);
		}
		browserShell.open();
		// This nested loop keeps launch blocking until the window is closed.
		while( !browserShell.isDisposed() ) {
			if ( !display.readAndDispatch() ) {
				display.sleep();
			}
		}
		browserShell.dispose();

	}

}
