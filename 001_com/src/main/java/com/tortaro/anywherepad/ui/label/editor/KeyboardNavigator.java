/*
 * Maps key actions onto a TextEditingSurface, reading the event's state mask so that SHIFT sets
 * the selection flag and CTRL switches character steps to word steps or word-wise deletion ranges.
 * Each handler delegates to one or two surface calls and keeps no state of its own beyond the
 * surface reference. The delete handlers compute a range and pass it to selectRange.
 */
package com.tortaro.anywherepad.ui.label.editor;

import org.eclipse.draw2d.KeyEvent;
import org.eclipse.swt.SWT;

public class KeyboardNavigator implements KeyActionHandler {

	private final TextEditingSurface editor;

	/**
	 * Constructor.
	 * 
	 * @param editor
	 *            surface to manipulate
	 */
	public KeyboardNavigator(TextEditingSurface editor) {
		this.editor = editor;
	}

	@Override
	public void moveLeft(KeyEvent event) {
		final int stateMask = event.getState();
		// SHIFT sets the selection flag passed on; CTRL picks the word-wise move instead of a
		// single character.
		final boolean selection = (stateMask & SWT.SHIFT) != 0;
		final boolean modifier = (stateMask & SWT.CTRL) != 0;
		if (modifier) {
			editor.moveToPreviousWord(selection);
		} else {
			editor.moveToPreviousChar(selection);
		}
	}

	@Override
	public void moveRight(KeyEvent event) {
		final int stateMask = event.getState();
		final boolean selection = (stateMask & SWT.SHIFT) != 0;
		final boolean modifier = (stateMask & SWT.CTRL) != 0;
		if (modifier) {
			editor.moveToNextWord(selection);
		} else {
			editor.moveToNextChar(selection);
		}
	}

	@Override
	public void noOp(KeyEvent event) {
		// only acts when SHIFT is pressed
		if ((event.getState() & SWT.SHIFT) == 0) {
			return;
		}

		editor.paste();
	}

	@Override
	public void moveWordLeft(KeyEvent event) {
		final boolean selection = (event.getState() & SWT.SHIFT) != 0;
		editor.moveCaret(1, selection, CaretAnchor.RETAIN);
	}

	@Override
	public void moveWordRight(KeyEvent event) {
		final boolean selection = (event.getState() & SWT.SHIFT) != 0;
		editor.moveCaret(editor.getCaretOffset(), selection, CaretAnchor.RETAIN);
	}

	@Override
	public void deleteBackward(KeyEvent event) {
		if (editor.isReadOnly()) return;
		
		if (editor.hasSelection()) {
			// An existing selection is reapplied unchanged as the range, with no extra character
			// added.
			editor.selectRange(editor.getSelectionStart(false), editor.getSelectionEnd(false));
		} else {
			int start = editor.getSelectionStart(false);

			// CTRL moves the start back to the previous word boundary; otherwise one character
			// back, e.g. a start of 5 becomes 4, and a start of 0 becomes -1 and stops below.
			if ((event.getState() & SWT.CTRL) != 0) {
				start = editor.findWordBoundary(false, start);
			} else {
				start = start - 1;
			}

			// only continue if the new selection start is not negative
			if (start < 0) return;
			// update the selection to the new selection
			editor.selectRange(start, editor.getSelectionEnd(false));
		}
	}

	@Override
	public void deleteForward(KeyEvent event) {
		if (editor.isReadOnly()) return;
		
		if (editor.hasSelection()) {
			editor.selectRange(editor.getSelectionStart(false), editor.getSelectionEnd(false));
		} else {
			final String text = editor.getText();
			final int oldStart = editor.getSelectionStart(false);
			final int oldEnd = editor.getSelectionEnd(false);
			final int maxLength = text.length();

			int newEnd;
			// CTRL extends the end to the next word boundary; otherwise one character forward,
			// e.g. an end of 5 becomes 6.
			if ((event.getState() & SWT.CTRL) != 0) {
				newEnd = editor.findWordBoundary(true, oldEnd);
			} else {
				newEnd = oldEnd + 1;
			}

			// if the new selection is not in bounds..
			if (oldStart >= maxLength) return;
			// update the selection with the new positions
			editor.selectRange(oldStart, newEnd);
		}
	}

	/**
	 * Move the caret to the line edge.
	 */
	@Override
	public void moveToLineStart(KeyEvent event) {
		final boolean selection = (event.getState() & SWT.SHIFT) != 0;
		// The second argument is the right flag, so false asks for the line's left edge and
		// moveToLineEnd passes true.
		editor.moveToLineEdge(selection, false);
	}

	@Override
	public void moveToLineEnd(KeyEvent event) {
		final boolean selection = (event.getState() & SWT.SHIFT) != 0;
		editor.moveToLineEdge(selection, true);
	}

	/**
	 * Move the caret to the document edge.
	 */
	@Override
	public void moveToDocumentStart(KeyEvent event) {
		final boolean selection = (event.getState() & SWT.SHIFT) != 0;
		final boolean modifier = (event.getState() & SWT.CTRL) != 0;
		// CTRL is forwarded as the modifier flag to moveToEdge, together with the selection flag
		// and right set to false for the start.
		editor.moveToEdge(selection, false, modifier);
	}

	@Override
	public void moveToDocumentEnd(KeyEvent event) {
		final boolean selection = (event.getState() & SWT.SHIFT) != 0;
		final boolean modifier = (event.getState() & SWT.CTRL) != 0;
		editor.moveToEdge(selection, true, modifier);
	}

	@Override
	public void handleShortcut(KeyEvent event) {
		// Keys are matched by lowercase keycode: a selects all, x cuts, c copies, v pastes, and
		// any other key is ignored.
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
	public void insertCharacter(KeyEvent event) {
		// Plain character input is left entirely to the surface's own key handling.
		editor.handleKey(event);
	}
}
