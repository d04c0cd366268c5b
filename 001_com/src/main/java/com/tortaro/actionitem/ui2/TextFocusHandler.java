/*
 * Keeps the dialog's focusedText pointing at the text field that last gained focus, or null when
 * that field loses focus.
 */
package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Text;

/** Tracks whether the specified text field is the focused one of the dialog */
class TextFocusHandler extends FocusAdapter {

    final Text textField;
    final ActionItemDialog owner;

    TextFocusHandler(ActionItemDialog owner, Text textField) {
        super();
        this.owner = owner;
        this.textField = textField;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.focusedText = textField;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Clears the value only if this field is still the one recorded, so a focusLost that
        // arrives after another field's focusGained doesn't erase the new value.
        if (owner.focusedText == textField) {
            owner.focusedText = null;
        }
    }
}
