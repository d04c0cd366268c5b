package com.tortaro.autocomplete;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

/** Commits the value of the text field to the provider when the user presses
 * enter */
class EnterKeyListener extends KeyAdapter {
	// the autcomplete text field
	final AutoCompleteField owner;
	// the raw text field
	final Text text;

	EnterKeyListener(AutoCompleteField field, Text textField) {
		owner = field;
		text = textField;
	}

	@Override
	public void keyPressed(KeyEvent k) {
		// Enter commits only when hasHighlightedRow returns false; otherwise every key
		// passes through untouched.
		if (!owner.popup.hasHighlightedRow()) {
			// The main and keypad return keys both commit.
			if (k.keyCode == SWT.CR || k.keyCode == SWT.KEYPAD_CR) {
				// the user has pushed the enter key
				owner.provider.commit(text.getText());
				// swallow the event
				k.doit = false;
			}
		}
	}
}
