/*
 * Reacts only to the left mouse button: a press applies the hover colour set and calls the owner's
 * hook, and a release applies the pressed colour set.
 */
package com.tortaro.actionitem.figures;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class ButtonMouseListener extends MouseListener.Stub {
    final ButtonFigure owner;
    ButtonMouseListener (ButtonFigure owner) {
        this.owner = owner;
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        if (me.button == 1) {
            owner.applyPressedColors();
        }
    }

    @Override
    public void mousePressed(MouseEvent me) {
        if (me.button == 1) {
            // The colours are applied before the hook runs, so a subclass hook sees the hover
            // colours.
            owner.applyHoverColors();
            owner.onMousePressed();
        }
    }
}
