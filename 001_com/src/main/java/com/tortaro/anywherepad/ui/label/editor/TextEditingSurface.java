/*
 * Editing operations a key handler needs: text and selection access, clipboard actions,
 * word-boundary search, and caret moves by character, word, line and document edge.
 * KeyboardNavigator drives a surface only through these methods, passing SHIFT as the selection
 * flag and CTRL as the word or modifier choice.
 */
package com.tortaro.anywherepad.ui.label.editor;

import org.eclipse.draw2d.KeyEvent;

interface TextEditingSurface {
	String getText();
	void setText(String text);
	int getSelectionStart(boolean direction);
	int getSelectionEnd(boolean direction);
	void setSelection(int start, int end);
	void selectRange(final int start, final int end);
	void selectAll();
	void copyOrCut(final boolean cut);
	void paste();
	void handleKey(KeyEvent event);
	boolean isReadOnly();
	boolean isModified();
	boolean hasSelection();
	int findWordBoundary(boolean direction, int offset);
	void moveToEdge(boolean selection, boolean right, boolean modifier);
	void moveToLineEdge(boolean selection, boolean right);
	void moveCaret(int destination, boolean selection, CaretAnchor anchor);
	void moveToPreviousChar(boolean selection);
	void moveToNextChar(boolean selection);
	void moveToPreviousWord(boolean selection);
	void moveToNextWord(boolean selection);
	int getCaretOffset();
	int getAnchorOffset();
	boolean isFocusTraversable();
}
