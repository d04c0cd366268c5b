/*
 * Gives a button keyboard feedback: pressing space, carriage return or line feed applies the hover
 * colour set, and every key release calls the owner's hook.
 */
package com.tortaro.actionitem.figures;

import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.KeyListener;
import org.eclipse.swt.SWT;

class ButtonKeyListener extends KeyListener.Stub {
    final ButtonFigure owner;
    ButtonKeyListener (ButtonFigure owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent ke){
        owner.onKeyReleased();
    }

    @Override
    public void keyPressed(KeyEvent ke) {
        // Matches on the typed character, so any other key changes no colour.
        switch (ke.character) {
        case ' ':
        case SWT.CR:
        case SWT.LF:
            owner.applyHoverColors();
            break;
        }
    }
}
