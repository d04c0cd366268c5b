/*
 * Keeps the owning button's colours in step with focus: losing focus restores its normal colour
 * set, while gaining focus only calls the owner's hook.
 */
package com.tortaro.actionitem.figures;

import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;

class ButtonFocusListener extends FocusListener.Stub {
    final ButtonFigure owner;
    ButtonFocusListener (ButtonFigure owner) {
        this.owner = owner;
    }

    public void focusLost(FocusEvent fe) {
        owner.applyNormalColors();
    }

    public void focusGained(FocusEvent fe) {
        owner.onFocusGained();
    }
}
