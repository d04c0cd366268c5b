/*
 * Shows a leave confirmation dialog built from the subclass's message, title, buttons and style,
 * or leaves the meeting straight away when no prompt is needed. A static one-permit semaphore
 * shared by all instances keeps a second dialog from opening while one is showing.
 */
package com.tortaro.anywherepad.ui.notify.leave;

import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.ui.notify.MeetingLeaver;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.richtext.Label2;

import java.util.List;
import java.util.concurrent.Semaphore;

public abstract class LeavePromptBase implements LeavePrompt {
	// to prevent duplicate leave prompts
	private static Semaphore runGate = new Semaphore(1, true);
	private final DocumentViewerData client;
	private final MeetingLeaver helper;
	
	public LeavePromptBase(DocumentViewerData client) {
		this.client = client;
		
		this.helper = new MeetingLeaver();
	}

	/**
	 * Attempt to trigger the exit meeting confirmation. 
	 */
	@Override
	public void trigger() {
		// A null client skips shouldPrompt and goes straight to the dialog path.
		if (client == null || shouldPrompt(client)) {
			// When the permit is already taken, the call returns without showing anything. The
			// permit is released only after showDialog returns.
			if (runGate.tryAcquire()) {
				SwtUtils.runOnUi(() -> {
					showDialog();
					runGate.release();
				}, true);
			}
		} else {
			leaveMeeting(true, false);
		}
	}
	
	protected void showDialog() {
		openDialog(getMessage(), getTitle(), createActions(), getStyle());
	}
	
	private void openDialog(Label2 message, Label2 title, List<DialogButton> actions, int style) {
		SwtUtils.runOnUi(() -> {
			MessageDialog dialog =
				DialogFactory.createBuilderDefault(
					SwtUtils.getMainShell(),
					actions,
					message,
					title
				)
				.withImage(DialogFactory.getSystemImage(style))
				.build();
			
			SwtUtils.windowManager.add(dialog);
			// The value returned by open() is passed to onResult, which each subclass handles in
			// its own way.
			onResult(dialog.open());
		}, false);
	}
	
	protected void leaveMeeting(boolean stopViewing, boolean stopMeeting) {
		helper.leaveMeeting(stopViewing, stopMeeting);
	}
	
	protected DocumentViewerData getClient() {
		return client;
	}
	
	protected abstract void onResult(int dialogResult);
}
