/*
 * MouseUp handler for the field's clear icon: empties the host model's assignees directly, without
 * touching the pending lists, then refreshes the field's display.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ClearAssigneesListener implements Listener {

    final AssigneeComposite owner;

    ClearAssigneesListener(AssigneeComposite owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        owner.assigneeModel.clearAssignees();
        owner.updateDisplay();
    }

}
