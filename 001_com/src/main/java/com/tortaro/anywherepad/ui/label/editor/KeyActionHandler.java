/*
 * Declares one callback per editing key action. KeyEventRouter picks which callback to call from
 * the key code, and TextKeyHandler carries them out on a TextEditingSurface. Each method receives
 * the original draw2d KeyEvent so that implementations can read its modifier state.
 */
package com.tortaro.anywherepad.ui.label.editor;

import org.eclipse.draw2d.KeyEvent;

public interface KeyActionHandler {

    void moveLeft(KeyEvent event);

    void moveRight(KeyEvent event);

    void noOp(KeyEvent event);

    void deleteBackward(KeyEvent event);

    void deleteForward(KeyEvent event);

    void moveWordLeft(KeyEvent event);

    void moveWordRight(KeyEvent event);

    void moveToLineStart(KeyEvent event);

    void moveToLineEnd(KeyEvent event);

    void moveToDocumentStart(KeyEvent event);

    void moveToDocumentEnd(KeyEvent event);

    void handleShortcut(KeyEvent event);

    void insertCharacter(KeyEvent event);

}
