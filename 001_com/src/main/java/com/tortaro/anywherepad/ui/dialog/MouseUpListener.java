/*
 * Closes the meeting in the detail view on mouse up; event.button is not checked, so any button
 * triggers it.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseUpListener extends MouseAdapter {
    final MeetingDetailView owner;

    MouseUpListener(MeetingDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void mouseUp(MouseEvent event) {
        owner.closeMeeting();
    }
}
