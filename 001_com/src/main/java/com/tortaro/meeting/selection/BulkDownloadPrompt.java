package com.tortaro.meeting.selection;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.CheckOption;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.DialogHandler;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.richtext.BareText;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * A warning displayed to user about starting a bulk download. Allows user to
 * choose whether to continue or not, as well as choose whether to show the
 * warning again.
 *
 */
public class BulkDownloadPrompt {

	private final CheckOption doNotShowAgain;
	
	private final MessageDialog dialog;
	
	/**
	 * The callbacks go to the dialog. BulkDownloadThread passes one that signals when the prompt
	 * closes.
	 */
	public BulkDownloadPrompt(Shell parent, int meetingCount, List<Runnable> callbacks) {
		this.doNotShowAgain = new CheckOption(UiText.BULK_DOWNLOAD_DOWNLOAD_PROMPT_DO_NOT_SHOW_AGAIN);
		this.dialog = new MessageDialog(parent, DialogFactory.getSystemImage(SWT.ICON_WARNING), 
				UiText.APP_NAME, MessageKey.BULK_DOWNLOAD_DOWNLOAD_PROMPT_MESSAGE.bindLegacy(meetingCount), 
				BareText.EMPTY, null, true, null, null, buildButtons(), callbacks, 
				Collections.singletonList(doNotShowAgain));
	}
	
	private Map<Integer, DialogButton> buildButtons() {
		Map<Integer, DialogButton> buttons = new HashMap<>();
		// Only OK and Cancel are offered, keyed 1 and 2.
		buttons.put(1, DialogFactory.okButtonWithResult(true, true));
		buttons.put(2, DialogFactory.cancelButtonWithResult(false, false));
		return buttons;
	}
	
	/**
	 * Returns {@code true} if the warning should not be displayed again,
	 * {@code false} otherwise.
	 * 
	 * @return {@code true} if the warning should not be displayed again,
	 *     {@code false} otherwise
	 */
	public boolean isDoNotShowAgain() {
		// Read after the dialog closes. The checkbox keeps its state in the CheckOption.
		return doNotShowAgain.isSelected();
	}
	
	/**
	 * Displays this prompt.
	 */
	public void show() {
		dialog.open();
	}
	
	/**
	 * Hides this prompt.
	 */
	public void hide() {
		dialog.close();
	}
	
	/**
	 * The caller compares this with StandardButton.OK. Any other value means the user did not
	 * confirm.
	 */
	public DialogHandler getResult() {
		return dialog.getResult();
	}
}
