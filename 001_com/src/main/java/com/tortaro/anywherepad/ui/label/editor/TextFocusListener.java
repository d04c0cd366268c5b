/*
 * Places the caret when the figure gains focus. When focus is lost, it hides the caret, drops
 * extended selection and brings back an empty field's placeholder.
 */
package com.tortaro.anywherepad.ui.label.editor;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;

class TextFocusListener implements FocusListener {
	final EditableTextFlow owner;

	TextFocusListener(EditableTextFlow owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent fe) {
		if (!owner.isEnabled()) { return; }

		SwtUtils.runOnUi(() -> {
				// Inside SwtUtils.runOnUi, an existing position is redrawn; otherwise the caret
				// starts at offset 0.
				if (owner.isModified()) {
					owner.refreshCaret();
				} else {
					owner.setSelection(0, 0);
				}
			}
		, true);
	}

	@Override
	public void focusLost(FocusEvent fe) {
		if (owner.isFocusTraversable()) {
			owner.selectionModel.setExtended(false);
		}

		owner.setCaretVisible(false);
		// Runs only when the displayed text is empty and the hint is not already showing.
		if (owner.getText().isEmpty() && !owner.isReadOnly()) {
			owner.showPlaceholder();
		}
	}
}
