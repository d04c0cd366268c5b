package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/** Disposes the popup and notifies the dialog when the mouse is released */
class ShellMouseUpHandler extends MouseAdapter {

    final ActionItemDialog owner;

    ShellMouseUpHandler(ActionItemDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        // Disposes first, so onPopupClosed always runs after the popup widget is gone.
        owner.addAssigneeLabel.dispose();
        owner.onPopupClosed();
    }
}
