/*
 * On key-down, closes the given shell when the key is carriage return, line feed or space, but
 * only while MeetingTypeDialog.highlighted is set by the focus listeners; every other key is
 * ignored.
 */
package com.tortaro.anywherepad;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

final class EnterKeyCloseListener implements Listener {
	
	final Shell shell;
	
	EnterKeyCloseListener(Shell shell) {
		this.shell = shell;
	}
	
    @Override
    public void handleEvent(final Event event) {
        switch (event.character) {
            // pressing enter or spacebar closes the dialog while it is highlighted
            case '\r':
            case '\n':
            case ' ':
                if (MeetingTypeDialog.highlighted) {
                   shell.close();
                }
                break;
            default:
                break;
        }
    }

}
