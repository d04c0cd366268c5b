package com.tortaro.anywherepad.ui.screen;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * A borderless shell that floats over its parent (a dropdown): built anew by show, laid out by the
 * subclass, and closed when it loses focus.
 */
public abstract class FloatingShell {
	protected final Shell parent;
	protected Shell shell;

	public FloatingShell(Shell parent) {
		this.parent = parent;
	}

	/** Builds and opens the shell, unless it is already open. */
	public void show() {
		if (isVisible()) {
			return;
		}
		shell = new Shell(parent, SWT.NO_TRIM | SWT.ON_TOP);
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				onShellDispose();
			}
		});
		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellDeactivated(ShellEvent e) {
				close();
			}
		});
		shellLayout();
		shell.open();
		onShow();
	}

	public void close() {
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
	}

	public boolean isVisible() {
		return shell != null && !shell.isDisposed() && shell.isVisible();
	}

	/** Called once the shell is open. */
	protected abstract void onShow();

	/** Called when the shell is disposed. */
	protected abstract void onShellDispose();

	/** Places the shell and builds its content; the shell exists but is not open yet. */
	protected abstract void shellLayout();
}
