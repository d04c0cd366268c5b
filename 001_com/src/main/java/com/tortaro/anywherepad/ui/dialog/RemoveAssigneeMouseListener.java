/*
 * Row remove-icon handler: removes the assignee from the owner field as a non-pending change, so
 * undoPending can restore it, then rebuilds the popup rows without it.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.actionitem.Attendee;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RemoveAssigneeMouseListener extends MouseAdapter {
    final Attendee assignee;
    final AssigneePopupShell dialog;

    RemoveAssigneeMouseListener(AssigneePopupShell dialog, Attendee assignee) {
        this.dialog = dialog;
        this.assignee = assignee;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        dialog.owner.removeAssignee(assignee, false);
        dialog.rebuildRows();
    }
}
