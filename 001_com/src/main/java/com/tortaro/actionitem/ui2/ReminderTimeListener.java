/*
 * On selection, sets the owning dialog's due date field to the current local date and time. It
 * does nothing when the field is null or already disposed, so events that arrive after teardown
 * change nothing.
 */
package com.tortaro.actionitem.ui2;

import java.time.LocalDateTime;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReminderTimeListener extends SelectionAdapter {

    final ActionItemDialog owner;

    ReminderTimeListener(ActionItemDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        super.widgetSelected(event);
        //set date selector to the current date-time.
        if (owner.dueDateField != null && !owner.dueDateField.isDisposed()) {
            owner.dueDateField.setDateTime(LocalDateTime.now());
        }
    }
}
