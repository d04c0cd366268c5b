/*
 * MouseUp handler attached to the field and its title label; it delegates to onLabelClicked, which
 * chooses between the assignee popup and the subclass editor.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class OpenPickerListener implements Listener {

    final AssigneeComposite owner;

    OpenPickerListener(AssigneeComposite owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        owner.onLabelClicked();
    }

}
