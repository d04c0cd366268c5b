/*
 * A StyledButton for the quick tour that, after the base class handles any event, sets its normal
 * background, foreground, highlight and disabled colors again, so each event ends with those
 * colors applied.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.ui.button.StyledButton;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

class QuickTourNavButton extends StyledButton {
    final QuickTourModal owner;

    QuickTourNavButton(QuickTourModal owner, Composite parent, int style) {
        super(parent, style);
        this.owner = owner;
    }

    @Override
    protected void handleEvent(Event event) {
        super.handleEvent(event);
        applyColors(normalBgColor, normalFgColor, highlightColor, disabledColor);
    }
}
