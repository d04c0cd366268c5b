/*
 * Toggles the sort-direction popup on a left-button press: a showing menu is hidden, and otherwise
 * positionMenu places it below the direction label and shows it.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DirectionMenuMouseListener extends MouseAdapter {
    final MeetingSearchPanel owner;

    DirectionMenuMouseListener(MeetingSearchPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        // Other mouse buttons are ignored.
        if (e.button == 1) {
            if (owner.directionMenu.isVisible()) {
                owner.directionMenu.hide();
            } else {
                owner.positionMenu(owner.directionMenu, owner.directionLabel);
            }
        }
    }
}
