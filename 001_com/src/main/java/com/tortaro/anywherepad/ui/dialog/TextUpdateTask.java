/*
 * Replaces the popup's code label text with a message, bolds the part from the first digit-pattern
 * match, and relays out the label's parent.
 */
package com.tortaro.anywherepad.ui.dialog;

import java.util.regex.Matcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;

class TextUpdateTask implements Runnable {
	final String message;
	final SmsVerificationPopup owner;

	TextUpdateTask(SmsVerificationPopup owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		// The task can run after the popup has closed, so a missing or disposed label ends it.
		if (owner.codeLabel == null || owner.codeLabel.isDisposed()) {
			return;
		}

		owner.codeLabel.setStyleRange(null);
		owner.codeLabel.setText(message);

		Matcher matcher = SmsVerificationPopup.digitPattern.matcher(message);

		if (matcher.find()) {
			StyleRange styleRange = new StyleRange();
			styleRange.fontStyle = SWT.BOLD;
			styleRange.start = message.indexOf(matcher.group(0));
			// Bold runs to one character before the end; a 20-character message matched at index
			// 10 bolds 9 characters, leaving the last one plain.
			styleRange.length = message.length() - styleRange.start - 1;

			owner.codeLabel.setStyleRange(styleRange);
		}

		owner.relayoutContent(owner.codeLabel.getParent());
	}
}
