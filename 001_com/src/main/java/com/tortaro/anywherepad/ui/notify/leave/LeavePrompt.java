/*
 * Contract for a leave prompt: a check for whether to prompt at all, plus the dialog's title,
 * message, icon style and buttons, and a trigger that perform() delegates to.
 */
package com.tortaro.anywherepad.ui.notify.leave;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.richtext.Label2;

import java.util.List;

public interface LeavePrompt {
	abstract boolean shouldPrompt(DocumentViewerData client);
	abstract List<DialogButton> createActions();
	abstract void trigger();
	/** Shows the prompt (trigger). */
	default void perform() {
		trigger();
	}
	abstract Label2 getTitle();
	abstract Label2 getMessage();
	abstract int getStyle();
}
