/*
 * Loads a URL into a given Browser while a small modal popup shows a progress bar fed by the
 * browser's progress events. The popup is published in SWTUtils.popupShell while it is open. The
 * call blocks in its own event loop until the completed event closes the popup, and the listener
 * is removed afterwards.
 */
package com.tortaro.anywherepad.dms;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class BrowserProgressBar {



	public static void launch(final Browser browser, String title, String url) {

		Display d = SWTUtils.getDisplay();
		final Shell shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL);
		shell.setImages(AnywherePadMain.icons);
		SWTUtils.popupShell = shell;
		shell.setText ( title );
		shell.setBackground(SWTResourceManager.getColor(35));
		shell.setSize ( 250, 63 );
		SWTUtils.center(SWTUtils.getShell(), shell);
		RowLayout rl_shell = new RowLayout(SWT.VERTICAL);
		rl_shell.center = true;
		rl_shell.justify = true;
		shell.setLayout ( rl_shell );
		// Set after setLayout, yet still applied, since RowLayout reads its fields when
		// shell.layout() runs.
		rl_shell.marginTop = 0;
		rl_shell.wrap = true;
		// An empty or null title leaves out the label, so only the bar is shown.
		if ( !StringUtils.isEmpty(title ) ) {
			Label lblMessage = new Label ( shell, SWT.NONE );
			lblMessage.setBackground(SWTResourceManager.getColor(35));
			lblMessage.setLayoutData ( new RowData( 222, SWT.DEFAULT ) );
			lblMessage.setText ( title );
		}

		Composite padFrame = new Composite(shell, SWT.NONE);
		padFrame.setBackground(SWTResourceManager.getColor(35));
		padFrame.setBackgroundMode(SWT.INHERIT_DEFAULT);
		final RowLayout sl = new RowLayout();
		padFrame.setLayout(sl);

		final ProgressBar progressBar = new ProgressBar(padFrame, SWT.NONE);
		progressBar.setBounds(shell.getBounds());
		ProgressListener p = new ProgressListener(){

			@Override
			public void changed(ProgressEvent event) {
				// Skips events with a zero total to avoid dividing by zero.
				if(event.total == 0) return;
				// Gives a percentage for the bar's default 0 to 100 range; for example current 30
				// of total 120 gives 30*100/120 = 25.
				int ratio = event.current * 100 / event.total;
				progressBar.setSelection(ratio);

			}

			@Override
			public void completed(ProgressEvent event) {
				progressBar.setSelection(0);
				// Closing the popup ends the loop below and lets launch return.
				shell.close();

			}
		};

		// The listener is attached before setUrl so the first progress events are not missed.
		browser.addProgressListener(p);

		browser.setUrl ( url );
		shell.open();
		shell.layout();
		while( !shell.isDisposed() ) {
			if ( !d.readAndDispatch() ) {
				d.sleep();
			}
		}
		// Cleared, and the listener removed, once the popup is gone, so later loads in the same
		// browser no longer touch the disposed bar.
		SWTUtils.popupShell = null;
		shell.dispose();
		browser.removeProgressListener(p);
	}
}
