/*
 * Shows a small modal window with a status label and a 0 to 100 progress bar, whose percentage
 * text is painted by ProgressPaintListener. run builds the widgets and must execute on the SWT UI
 * thread before any other method is called, because every other method touches statusLabel,
 * progressBar or the shell that run creates. Each update method passes its work to
 * display.syncExec, so worker threads can call it and stay blocked until the UI thread has applied
 * the change. setTotalSize must come before updateDownloadProgress, since percentages are computed
 * against totalSize.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

@Deprecated
public class DownloadProgressDialog implements Runnable {

	ProgressBar progressBar;
	private Shell shell;
	Label statusLabel;

	Display display = SwtUtils.getDisplay();

	private long totalSize;

	private Display getDisplay() {
		return this.display;
	}

	public Shell getShell() {
		return shell;
	}

	public void run() {
		shell = new Shell(SwtUtils.getMainShell(), SWT.APPLICATION_MODAL);
		shell.setBackground(CursorFactory.getColor(35));
		shell.setSize(250, 63);
		SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), shell);

		RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		rowLayout.center = true;
		rowLayout.justify = true;

		shell.setLayout(rowLayout);
		rowLayout.marginTop = 0;
		rowLayout.wrap = true;

		statusLabel = new Label(shell, SWT.NONE);
		statusLabel.setBackground(CursorFactory.getColor(35));
		statusLabel.setLayoutData(new RowData(222, SWT.DEFAULT));
		statusLabel.setText("");

		Composite comp = new Composite(shell, SWT.NONE);
		comp.setBackground(CursorFactory.getColor(35));
		comp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		RowLayout rsLayout = new RowLayout();
		comp.setLayout(rsLayout);

		progressBar = new ProgressBar(comp, SWT.HORIZONTAL);
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setLayoutData(new RowData(230, SWT.DEFAULT));
		progressBar.setBounds(shell.getBounds());
		progressBar.setBackground(CursorFactory.getColor(35));
		progressBar.addPaintListener(new ProgressPaintListener(this));
		shell.open();
		shell.layout();
	}

	/**
	 * Turns a byte count into a percentage of totalSize, for example 512 of 2048 gives 0.25 x 100
	 * = 25; with totalSize 0 and dis 0 the quotient is NaN, which the int cast turns into 0. It
	 * touches the widget directly, so callers wrap it in syncExec.
	 */
	public void updateProgress(long dis) {
		progressBar.setSelection((int) (((double) dis / totalSize) * 100));
	}

	public void updateDownloadProgress(final long dis) {
		getDisplay().syncExec(() -> {
			updateProgress(dis);
			statusLabel.setText(UiText.STATUS_DOWNLOAD_FILE.getText());
		});
	}

	public void setTotalSize(long size) {
		this.totalSize = size;
		getDisplay().syncExec(() -> {
			updateProgress(0);
			statusLabel.setText(UiText.STATUS_JOIN_MEETING.getText());
		});
	}

	public void showWaitingSlot() {
		getDisplay().syncExec(() -> statusLabel.setText(UiText.WAIT_DOWNLOAD_SLOT.getText()));
	}

	public void showJoiningStatus() {
		setStatusText(UiText.STATUS_JOIN_MEETING.getText());
	}

	public void setStatusText(String text) {
		getDisplay().syncExec(new SetStatusTask(this, text));
	}

	public void setShellVisible(boolean visible) {
		getDisplay().syncExec(new SetVisibleTask(this, visible));
	}

	public void disposeShell() {
		// Returns early when the shell is already disposed, so a repeated call does not queue a
		// second disposal.
		if (getShell().isDisposed()) {
			return;
		}
		getDisplay().syncExec(new DisposeTask(this));
	}

	public void showOpeningFile() {
		getDisplay().syncExec(() -> {
			// Passing totalSize itself gives exactly 100 percent.
			updateProgress(totalSize);
			statusLabel.setText(UiText.STATUS_OPEN_FILE.getText());
		});
	}

	public void closeMeetingSession() {
		final ServerConnection session = SwtUtils.getViewer().getViewerData().getServerConnection();
		// Skips sessions that are already closing; the file client is closed before the main
		// connection.
		if (session != null && !session.isClosing()) {
			session.closeFileClient();
			session.closeConnection();
		}
	}
}
