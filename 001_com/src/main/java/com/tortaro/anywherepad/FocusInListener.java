/*
 * When the shell gains focus, sets the shared MeetingTypeDialog.highlighted flag and redraws, so
 * painting shows the focus rectangle.
 */
package com.tortaro.anywherepad;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

final class FocusInListener implements Listener {

	final Shell shell;
	
	FocusInListener(Shell shell) {
		this.shell = shell;
	}
	
	@Override
	public void handleEvent(final Event event) {
		MeetingTypeDialog.highlighted = true;
        shell.redraw();
    }
	
}
