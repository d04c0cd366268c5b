/*
 * Dispatches draw2d key presses by key code to a KeyActionHandler. It also tracks the Shift key,
 * switching the SelectionModel's extended flag on when Shift is pressed and off when it is
 * released. The switch fixes the mapping: arrow keys go to line and document moves, Page Up/Down
 * to word moves, and Home/End to single-step moves. Anything not listed is treated as typed text
 * or a shortcut.
 */
package com.tortaro.anywherepad.ui.label.editor;

import org.eclipse.draw2d.KeyListener;
import org.eclipse.swt.SWT;

public class KeyEventRouter implements KeyListener {

    private SelectionModel modeController;
    private KeyActionHandler keyActions;

    public KeyEventRouter(KeyActionHandler keyActions, SelectionModel modeController) {
        this.keyActions = keyActions;
        this.modeController = modeController;
    }

    @Override
    public void keyPressed(org.eclipse.draw2d.KeyEvent event) {
        switch (event.keycode) {
        case SWT.BS:
            keyActions.deleteBackward(event);
            break;
        // Escape is swallowed without any action.
        case SWT.ESC:
            break;
        case SWT.DEL:
            keyActions.deleteForward(event);
            break;

        case SWT.SHIFT:
            modeController.setExtended(true);
            break;

        case SWT.ARROW_UP:
            keyActions.moveToLineStart(event);
            break;
        case SWT.ARROW_DOWN:
            keyActions.moveToLineEnd(event);
            break;
        case SWT.ARROW_LEFT:
            keyActions.moveToDocumentStart(event);
            break;
        case SWT.ARROW_RIGHT:
            keyActions.moveToDocumentEnd(event);
            break;
        case SWT.PAGE_UP:
            keyActions.moveWordLeft(event);
            break;
        case SWT.PAGE_DOWN:
            keyActions.moveWordRight(event);
            break;
        case SWT.HOME:
            keyActions.moveLeft(event);
            break;
        case SWT.END:
            keyActions.moveRight(event);
            break;
        case SWT.INSERT:
            keyActions.noOp(event);
            break;

        // A key with a non-zero character and the Ctrl or Command bit set goes to handleShortcut,
        // and a plain letter goes to insertCharacter.
        default:
            // Only characters typed without Alt are handled
            if (event.character == '\0' || (event.getState() & SWT.ALT) == SWT.ALT) {
                return;
            }
            if ((event.getState() & (SWT.COMMAND | SWT.CTRL)) != 0) {
                keyActions.handleShortcut(event);
            } else {
                keyActions.insertCharacter(event);
            }
            break;
        }

    }

    /**
     * Only the Shift release matters; it ends the extended selection that keyPressed started.
     */
    @Override
    public void keyReleased(org.eclipse.draw2d.KeyEvent event) {
        switch (event.keycode) {
        case SWT.SHIFT:
            modeController.setExtended(false);
            break;
        }

    }

}
