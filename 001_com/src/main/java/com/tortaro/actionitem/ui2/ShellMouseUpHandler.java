package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/** Replaces the "add more" label with the assignee picker when the mouse is released */
class ShellMouseUpHandler extends MouseAdapter {

    final ActionItemDialog owner;

    ShellMouseUpHandler(ActionItemDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        // Disposes first, so the picker is added after the label is gone.
        owner.addAssigneeLabel.dispose();
        owner.addAssignPersonPicker();
    }
}
