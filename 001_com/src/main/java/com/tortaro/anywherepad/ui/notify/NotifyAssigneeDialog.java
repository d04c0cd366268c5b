/*
 * Builds a warning dialog that asks the user about notifying action item assignees, with two
 * buttons and a single "do not ask again" check option. The caller supplies the two runnables the
 * buttons run, calls open(), then reads shouldShow() to learn whether the check option was
 * selected.
 */
package com.tortaro.anywherepad.ui.notify;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.CheckOption;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.i18n.LocaleUtils2;
import com.tortaro.richtext.BareText;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class NotifyAssigneeDialog {
	/**
	 * Held as a field so its selected state can still be read after the dialog built from it has
	 * been opened.
	 */
	private final CheckOption dontAskAgain = new CheckOption(UiText.NOTIFY_ASSIGNEE_PROMPT_DO_NOT_ASK_AGAIN);
	private final MessageDialog dialog;
	
	public NotifyAssigneeDialog(Shell shell, Runnable onLater, Runnable onNotify) {
		// The wrapped prompt message, the button map, the image map and the check option list are
		// all handed to the dialog here.
		this.dialog = new ImageTextLabels(
				shell, 
				DialogFactory.getSystemImage(SWT.ICON_WARNING), 
				UiText.NOTIFY_ASSIGNEE_TITLE, MessageKey.NOTIFY_ASSIGNEE_PROMPT, 
				new BareText(LocaleUtils2.wrapBetweenChars(MessageKey.NOTIFY_ASSIGNEE_PROMPT_MESSAGE.getText(), '(', ')')), 
				null, 
				true, 
				null, 
				null, 
				buildButtons(onLater, onNotify),
				null, 
				buildImages(), 
				Collections.singletonList(dontAskAgain));
	}
	
	private Map<String, Image> buildImages() {
		final Map<String, Image> images = new HashMap<>();
		// The image is registered under the token {{image1}}.
		images.put("{{image1}}", Theme.miniMoreOptionsIconImage.getImage());

		return images;
	}
	private Map<Integer, DialogButton> buildButtons(Runnable onLater, Runnable onNotify) {
		final Map<Integer, DialogButton> buttons = new HashMap<>();
		// Key 1 runs the second constructor runnable and key 2 runs the first.
		buttons.put(
				1, 
				new DialogButton(onNotify, UiText.NOTIFY_ASSIGNEE_PROMPT_NOTIFY.getText(), true, true));
		buttons.put(
				2,
				new DialogButton(onLater, UiText.BUTTON_LATER.getText()));
		
		return buttons;
	}
	
	/**
	 * Returns true only when the check option was selected.
	 */
	public boolean shouldShow() {
		return dontAskAgain.isSelected();
	}
	
	public void open() {
		dialog.open();
	}
}
