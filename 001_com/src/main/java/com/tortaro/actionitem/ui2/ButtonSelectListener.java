/*
 * Forwards every selection of the button it is attached to to the dialog's onButtonSelected,
 * without passing on the event details.
 */
package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards the button selection to the dialog.
 */
class ButtonSelectListener extends SelectionAdapter {

    final ActionItemDialog owner;

    ButtonSelectListener(ActionItemDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.onButtonSelected();
    }
}
