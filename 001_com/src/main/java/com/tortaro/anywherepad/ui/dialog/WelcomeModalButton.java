/*
 * StyledButton for the welcome modal. After the base class handles an event, it reapplies the
 * stored enabled colours, so whatever colours that handling set are replaced.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.ui.button.StyledButton;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

class WelcomeModalButton extends StyledButton {
    final WelcomeModal modal;

    WelcomeModalButton(WelcomeModal modal, Composite parent, int style) {
        super(parent, style);
        this.modal = modal;
    }

    @Override
    protected void handleEvent(Event e) {
        super.handleEvent(e);

        // reapply the enabled colors after the default handling
        applyEnabledColors(enabledBackground, enabledBorder, enabledHighlight, enabledForeground);
    }
}
