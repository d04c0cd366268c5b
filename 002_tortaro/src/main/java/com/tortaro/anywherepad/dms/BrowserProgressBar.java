/*
 * Shows a small modal popup with an optional title and a progress bar while a Browser supplied by
 * the caller loads a URL, and blocks the caller until the load completes. Two session cookies are
 * set for the DMS URL before navigating. The listener turns progress events into a percentage and
 * closes the popup on completion, which ends the event loop. While the popup is open it is
 * published through SWTUtils.popupShell; afterwards that is cleared and the listener removed.
 */
package com.tortaro.anywherepad.dms;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class BrowserProgressBar {
	private static final int WIDTH = 300;

	public static void launch(final Browser browser, final String title,
			final String currentUrl) {
		Display display = SWTUtils.getDisplay();
		final Shell shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL);
        shell.setImages(AnywherePadMain.icons);
		SWTUtils.popupShell = shell;

		shell.setText(title);
		Color all_bg_color = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		shell.setBackground(all_bg_color);
		// This provisional size is used only for the centring below; the final size is computed
		// once the widgets exist.
		shell.setSize(300, 63);
		SWTUtils.center(SWTUtils.getShell(), shell);
		RowLayout rl_shell = new RowLayout(SWT.VERTICAL);
		rl_shell.center = true;
		rl_shell.justify = true;
		rl_shell.marginTop = 10;
		rl_shell.marginBottom = 10;
		rl_shell.spacing = 6;
		rl_shell.wrap = true;
		rl_shell.marginLeft = 10;
		shell.setLayout(rl_shell);

		if (!StringUtils.isEmpty(title)) {
			CLabel lblMessage = new CLabel(shell, SWT.NONE);
			lblMessage.setMargins(0, 0, 0, 0);
			lblMessage.setBackground(all_bg_color);
			RowData rd_lblMessage = new RowData(WIDTH - 20, SWT.DEFAULT);
			lblMessage.setLayoutData(rd_lblMessage);
			lblMessage.setText(title);
			lblMessage.setFont(UiUtils.getFont(12));
		}

		final ProgressBar progressBar = new ProgressBar(shell, SWT.NONE);
		RowData rd_progressBar = new RowData(WIDTH - 20, SWT.DEFAULT);
		progressBar.setLayoutData(rd_progressBar);
		progressBar.setBackground(all_bg_color);

		final ProgressListener progressListener = new ProgressListener() {
			public void changed(ProgressEvent event) {
				// Skips events with no known total, which would otherwise divide by zero.
				if (event.total == 0) {
					return;
				}
				// Multiplying before dividing keeps integer precision: current 250 of total 1000
				// gives 25 on the bar's default 0 to 100 range.
				int ratio = event.current * 100 / event.total;
				progressBar.setSelection(ratio);
			}

			public void completed(ProgressEvent event) {
				progressBar.setSelection(0);
				shell.close();
			}
		};

		// The cookies are set before setUrl so that the first request to the DMS URL carries both
		// session ids.
		Browser.setCookie(AnywherePadEngine.getDmsSessionId(),
				AnywherePadEngine.getDmsURL());
		Browser.setCookie(AnywherePadEngine.getRegionalAuthSessionId(),
				AnywherePadEngine.getDmsURL());
		browser.addProgressListener(progressListener);
		browser.setUrl(currentUrl);

		
		shell.setSize(shell.computeSize(WIDTH, SWT.DEFAULT));		
		shell.open();
		shell.layout();		

		// Wait for user to close the shell
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		SWTUtils.popupShell = null;
		shell.dispose();
		// Removing the listener keeps later page loads in the same browser from touching this
		// disposed bar and shell.
		browser.removeProgressListener(progressListener);
	}

}
