/*
 * Holds the shared static state of the progress windows: one modal progress shell, an optional
 * overlay shell over the parent, and an active flag. createShell replaces any live progress shell
 * and creates the overlay only when a region is requested and no overlay is live, so one overlay
 * can serve several windows in a row. openWindows opens both shells. finish clears active and
 * schedules a ShellDisposeTask for the overlay, and closeAll also disposes the progress shell.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.text.TextWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProgressWindowBase {
	private static final Logger logger = LoggerFactory.getLogger(ProgressWindowBase.class);
	private static Shell progressShell;
	/**
	 * This is package-visible and lives independently of progressShell, so it can outlast a single
	 * progress window until finish is called.
	 */
	static Shell overlayShell;
	static boolean active;
	/**
	 * Set while a progress window is marked to be closed by its own flow (ResolutionProgressBar.show until
	 * its handler calls setDisposing(false)); ShellDisposeTask then leaves the overlay alone.
	 */
	protected static boolean disposing;

	protected ProgressWindowBase() {
	}

	protected static Shell openDefaultShell() {
		return openOnMain(true);
	}

	protected static Shell openOnMain(boolean region) {
		Shell parent = SwtUtils.getMainShell();
		return createShell(parent, region);
	}

	protected static Shell createShell(Shell parent, boolean region) {
		// Only one progress shell is tracked at a time, so a nested launch logs a stack trace and
		// closes the previous one.
		if (progressShell != null && !progressShell.isDisposed()) {
			Exception ex = new RuntimeException();
			logger.warn("*Progress bar was launched inside another progress bar!*", ex);
			progressShell.dispose();
		}

		if (region && (overlayShell == null || overlayShell.isDisposed())) {
			overlayShell = SwtUiUtils.createOverlayShell(parent);
			overlayShell.addMouseListener(new ShellMouseUpListener());
		}
		// A new progress shell is created even when region is false; in that case no overlay is
		// created, but one left open earlier is still reused.
		progressShell = new Shell(parent, SWT.NO_TRIM | SWT.APPLICATION_MODAL);
		return progressShell;
	}

	/** Closes the progress windows (closeAll). */
	public static void closeProgress() {
		closeAll();
	}

	public static void closeAll() {
		finish();
		if (progressShell != null) {
			progressShell.dispose();
		}
	}

	/**
	 * The overlay is disposed through a task run on the UI thread, so this can be called from any
	 * thread, but the progress shell itself stays open.
	 */
	public static void finish() {
		active = false;
		if (overlayShell != null) {
			ShellDisposeTask task = new ShellDisposeTask();
			SwtUtils.runOnUi(task, true);
		}
	}

	/**
	 * Both shells must be live; if either is missing or disposed, neither is hidden.
	 */
	public static void suspendWindows() {
		if (progressShell == null || overlayShell == null || (progressShell.isDisposed() || overlayShell.isDisposed())) {
			return;
		}
		overlayShell.setVisible(false);
		progressShell.setVisible(false);
	}

	public static void resumeWindows() {
		if (progressShell == null || overlayShell == null || (progressShell.isDisposed() || overlayShell.isDisposed())) {
			return;
		}
		overlayShell.setVisible(true);
		progressShell.setVisible(true);
		progressShell.forceFocus();
	}

	protected static void openWindows() {
		active = true;
		if (overlayShell != null && !overlayShell.isDisposed()) {
			overlayShell.open();
		}
		if (progressShell != null && !progressShell.isDisposed()) {
			progressShell.open();
		}
	}

	protected static ControlListener createSyncListener(Shell parent, Shell dialog, boolean isSideways) {
		return createSyncListener(parent, dialog, isSideways, null);
	}

	protected static ControlListener createSyncListener(Shell parent, Shell dialog, boolean isSideways,
			Rectangle bounds) {
		return new ShellSyncListener(parent, dialog, isSideways, bounds);
	}

	/**
	 * Removing the sync listener when the dialog is disposed keeps the parent from reporting moves
	 * to a disposed shell.
	 */
	protected static DisposeListener createDisposeListener(Shell parent, ControlListener syncListener) {
		return event -> parent.removeControlListener(syncListener);
	}

	public static boolean isShowing() {
		return progressShell != null && !progressShell.isDisposed();
	}

	protected static Shell getOverlayShell() {
		return overlayShell;
	}

	/**
	 * The label's layout data must be a RowData. Its width is the wrap limit, and the label's text
	 * is replaced with the wrapped text.
	 */
	public static void fitLabelText(Label label) {
		RowData data = (RowData) label.getLayoutData();
		label.setText(TextWrapper.wrapLimitedText(false, 0, label.getFont(), label.getText(), data.width));
	}
}
