/*
 * When the shell loses focus, clears the shared MeetingTypeDialog.highlighted flag and redraws, so
 * painting drops the focus rectangle.
 */
package com.tortaro.anywherepad;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

final class FocusOutListener implements Listener {

	final Shell shell;
	
	FocusOutListener(Shell shell) {
		this.shell = shell;
	}
	
	@Override
	public void handleEvent(final Event event) {
		MeetingTypeDialog.highlighted = false;
        shell.redraw();
    }
	
}
