/*
 * Carries out each KeyActionHandler call as a cursor, selection or clipboard operation on a
 * TextEditingSurface. Shift in the event state extends the selection, while Ctrl, Command and Alt
 * choose between the character, word, line and document variants. Five methods do nothing when
 * Command and Alt are held together. The two delete methods only select the range to be removed
 * and delete nothing themselves, and insertCharacter passes the event straight to the surface.
 */
package com.tortaro.anywherepad.ui.label.editor;

import org.eclipse.swt.SWT;

public class TextKeyHandler implements KeyActionHandler {

    private final TextEditingSurface editor;

    public TextKeyHandler(TextEditingSurface editor) {
        this.editor = editor;
    }

    @Override
    public void moveLeft(org.eclipse.draw2d.KeyEvent event) {
        // Ctrl, not Command, switches this method to word-wise movement.
        boolean shift = (event.getState() & SWT.SHIFT) != 0;
        boolean command = (event.getState() & SWT.CTRL) != 0;
        if (command) {
            editor.moveToPreviousWord(shift);
        } else {
            editor.moveToPreviousChar(shift);
        }
    }

    @Override
    public void moveRight(org.eclipse.draw2d.KeyEvent event) {
        boolean shift = (event.getState() & SWT.SHIFT) != 0;
        boolean command = (event.getState() & SWT.CTRL) != 0;
        if (command) {
            editor.moveToNextWord(shift);
        } else {
            editor.moveToNextChar(shift);
        }
    }

    @Override
    public void noOp(org.eclipse.draw2d.KeyEvent event) {
    }

    @Override
    public void moveWordLeft(org.eclipse.draw2d.KeyEvent event) {
        boolean command = (event.getState() & SWT.CTRL) != 0;
        // Shift extends the selection only when Alt is not also held; with Ctrl held, the key is
        // ignored.
        boolean shift = (event.getState() & SWT.SHIFT) != 0 && (event.getState() & SWT.ALT) == 0;
        if (command) {
            return;
        }
        editor.moveToPreviousWord(shift);
    }

    @Override
    public void moveWordRight(org.eclipse.draw2d.KeyEvent event) {
        boolean command = (event.getState() & SWT.CTRL) != 0;
        boolean shift = (event.getState() & SWT.SHIFT) != 0 && (event.getState() & SWT.ALT) == 0;
        if (command) {
            return;
        }
        editor.moveToNextWord(shift);
    }

    /**
     * Picks the range to delete. An existing selection is used as it is; with Command, the range
     * runs from 0 to the selection start. With Alt it runs back to the previous word boundary;
     * otherwise one character back. Example: with the caret at 5 and no selection, 4 to the
     * selection end is selected. At 0 the index becomes -1 and nothing is selected.
     */
    @Override
    public void deleteBackward(org.eclipse.draw2d.KeyEvent event) {
        boolean command = (event.getState() & SWT.COMMAND) != 0;
        boolean alt = (event.getState() & SWT.ALT) != 0;
        if (command && alt) return;

        if (!command && editor.hasSelection()) {
            editor.selectRange(editor.getSelectionStart(false), editor.getSelectionEnd(false));
        } else if (command) {
            editor.selectRange(0, editor.getSelectionStart(true));
        } else {
            int deleteIndex = editor.getSelectionStart(false);
            if (alt) {
                deleteIndex = editor.findWordBoundary(false, deleteIndex);
            } else {
                deleteIndex--;
            }
            if (deleteIndex < 0) { return; }
            editor.selectRange(deleteIndex, editor.getSelectionEnd(false));
        }
    }

    /**
     * Works the other way from deleteBackward: with the caret at 5 in a 10-character text it
     * selects 5 to 6, or up to the next word boundary with Alt. Command selects from the selection
     * start to the end of the text. Without a selection or Command, nothing is selected when the
     * selection start is already at the text length.
     */
    @Override
    public void deleteForward(org.eclipse.draw2d.KeyEvent event) {
        boolean command = (event.getState() & SWT.COMMAND) != 0;
        boolean alt = (event.getState() & SWT.ALT) != 0;
        if (command && alt) return;

        if (!command && editor.hasSelection()) {
            editor.selectRange(editor.getSelectionStart(false), editor.getSelectionEnd(false));
        } else if (command) {
            editor.selectRange(editor.getSelectionStart(true), editor.getText().length());
        } else {
            int selectionStart = editor.getSelectionStart(false);
            int deleteIndex = editor.getSelectionStart(false);
            if (alt) {
                deleteIndex = editor.findWordBoundary(true, deleteIndex);
            } else {
                deleteIndex++;
            }
            if (selectionStart >= editor.getText().length()) { return; }
            editor.selectRange(editor.getSelectionStart(false), deleteIndex);
        }
    }

    /**
     * Command moves by word instead of to the line edge; moveToLineEdge gets false here and true
     * in moveToLineEnd.
     */
    @Override
    public void moveToLineStart(org.eclipse.draw2d.KeyEvent event) {
        boolean shift = (event.getState() & SWT.SHIFT) != 0;
        boolean command = (event.getState() & SWT.COMMAND) != 0;
        boolean alt = (event.getState() & SWT.ALT) != 0;
        if (command && alt) return;

        if (command) {
            editor.moveToPreviousWord(shift);
        } else {
            editor.moveToLineEdge(shift, false);
        }
    }

    @Override
    public void moveToLineEnd(org.eclipse.draw2d.KeyEvent event) {
        boolean shift = (event.getState() & SWT.SHIFT) != 0;
        boolean command = (event.getState() & SWT.COMMAND) != 0;
        boolean alt = (event.getState() & SWT.ALT) != 0;
        if (command && alt) return;

        if (command) {
            editor.moveToNextWord(shift);
        } else {
            editor.moveToLineEdge(shift, true);
        }
    }

    /**
     * Command moves one character; otherwise moveToEdge moves toward the start, with the Alt state
     * passed through as its third argument.
     */
    @Override
    public void moveToDocumentStart(org.eclipse.draw2d.KeyEvent event) {
        boolean shift = (event.getState() & SWT.SHIFT) != 0;
        boolean command = (event.getState() & SWT.COMMAND) != 0;
        boolean alt = (event.getState() & SWT.ALT) != 0;
        if (command && alt) return;

        if (command) {
            editor.moveToPreviousChar(shift);
        } else {
            editor.moveToEdge(shift, false, alt);
        }
    }

    @Override
    public void moveToDocumentEnd(org.eclipse.draw2d.KeyEvent event) {
        boolean shift = (event.getState() & SWT.SHIFT) != 0;
        boolean command = (event.getState() & SWT.COMMAND) != 0;
        boolean alt = (event.getState() & SWT.ALT) != 0;
        if (command && alt) return;

        if (command) {
            editor.moveToNextChar(shift);
        } else {
            editor.moveToEdge(shift, true, alt);
        }
    }

    /**
     * Only a, x, c and v are handled: x uses copyOrCut(true) and c uses copyOrCut(false). Any
     * other key does nothing.
     */
    @Override
    public void handleShortcut(org.eclipse.draw2d.KeyEvent event) {
        if (event.keycode == 'a') {
            editor.selectAll();
        } else if (event.keycode == 'x') {
            editor.copyOrCut(true);
        } else if (event.keycode == 'c') {
            editor.copyOrCut(false);
        } else if (event.keycode == 'v') {
            editor.paste();
        }
    }

    @Override
    public void insertCharacter(org.eclipse.draw2d.KeyEvent event) {
        editor.handleKey(event);
    }

}
