/*
 * Toggles the owning DueDatePicker's calendar on each event; DueDatePicker adds one of these per
 * control for SWT.MouseUp.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DueDatePickerListener implements Listener
{
    final DueDatePicker owner;

    DueDatePickerListener(DueDatePicker owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event)
    {
        owner.toggleCalendar();
    }
}
