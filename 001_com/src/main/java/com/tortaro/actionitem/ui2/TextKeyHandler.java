/*
 * Calls the dialog's onTextKey with its text field on both key press and key release, so the
 * dialog hears twice per keystroke and gets no key details.
 */
package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

class TextKeyHandler extends KeyAdapter {

    final Text textField;
    final ActionItemDialog owner;

    TextKeyHandler(ActionItemDialog owner, Text textField) {
        super();
        this.owner = owner;
        this.textField = textField;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        owner.onTextKey(textField);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        owner.onTextKey(textField);
    }
}
