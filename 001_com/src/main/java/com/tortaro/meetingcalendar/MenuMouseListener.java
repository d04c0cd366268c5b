/*
 * Toggles the owner's dropdown on a button-1 mouse press over the label or arrow it is attached
 * to.
 */
package com.tortaro.meetingcalendar;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MenuMouseListener extends MouseAdapter {
    final FilterMenuBar owner;

    MenuMouseListener(FilterMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        if (e.button == 1) owner.toggleDropdown(owner.dropdown);
    }
}
