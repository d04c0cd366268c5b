/*
 * Tracks the pointer over a button: entering or hovering applies the pressed colour set, and
 * leaving restores focus or normal colours through the owner's state check.
 */
package com.tortaro.actionitem.figures;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

class ButtonMouseMotionListener extends MouseMotionListener.Stub {
    final ButtonFigure owner;
    ButtonMouseMotionListener (ButtonFigure owner) {
        this.owner = owner;
    }

    public void mouseHover(MouseEvent me) {
        owner.applyPressedColors();
    }

    public void mouseExited(MouseEvent me) {
        owner.refreshState();
    }

    public void mouseEntered(MouseEvent me) {
        owner.applyPressedColors();
    }
}
