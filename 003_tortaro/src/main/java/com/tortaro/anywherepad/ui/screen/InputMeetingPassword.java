package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;

/**
 * Asks for the password of the Wi-Fi meeting being joined, when its host requires one, and sends
 * it to the host; cancelling leaves the meeting.
 */
public class InputMeetingPassword implements Runnable {

	public void run() {
		InputDialog dialog = new InputDialog(SWTUtils.getShell(), ResourceUtils.getLabel("password_title"),
				ResourceUtils.getLabel("meeting.enter_password"), "", null) {
			@Override
			protected int getInputTextStyle() {
				return SWT.SINGLE | SWT.BORDER | SWT.PASSWORD;
			}
		};
		OutgoingClientConnection client = OutgoingClientConnection.getClient();
		if (dialog.open() == Window.OK) {
			client.sendEncryptionPasswordAttempt(dialog.getValue());
		} else {
			client.sendLeaveMeeting();
		}
	}
}
