/*
 * Dispose listener that removes the given Resize listener from the main shell. The notes popover
 * registers it on its popup shell, so the listener goes away with it.
 */
package com.tortaro.anywherepad.resolution.decision.ui;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Listener;

class ListenerRemover implements DisposeListener {
	final Listener listener;
	final ResolutionNotesDialog dialog;

	ListenerRemover(ResolutionNotesDialog dialog, Listener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		SwtUtils.getMainShell().removeListener(SWT.Resize, listener);
	}
}
