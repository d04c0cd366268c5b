/*
 * Handles leaving a meeting from the viewer. A host gets a cancel, leave or end dialog on the SWT
 * thread, with only one dialog open at a time, and anyone else leaves at once with a redirect.
 * leaveMeeting clears the joined preference and notifies the server. When a host chooses to end,
 * it also ends the remote meeting or stops the local broadcast. It then disposes the viewer,
 * browser and any pop-up, stops annotation sync and downloads, and, if redirecting, logs in again
 * and opens the main menu.
 */
package com.tortaro.owlpad.ui.listeners.action;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.ui.screen.ViewerPanel;
import com.tortaro.anywherepad.utils.AdhocFileDownloadUtil;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.anywherepad.utils.TaskSWT;
import com.tortaro.owlpad.dms.annot.sync.AnnotationsSynchronizer;
import com.tortaro.owlpad.pref.UserPreference;
import com.tortaro.owlpad.ui.listeners.state.ActionStateListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class handles the leave meeting action.
 */
public class LeaveMeetingItemStateListener extends ActionStateListener {

	private static final String TEXT_INFO = "viewer.dialog.exit_meeting.prompt";

	private static final String TEXT_END_MEETING = "viewer.dialog.exit_meeting.end_meeting.text";

	private static final String TEXT_CANCEL = "viewer.dialog.exit_meeting.cancel.text";

	private static final String TEXT_LEAVE_MEETING = "viewer.dialog.exit_meeting.leave_meeting.text";

	private static final String DIALOG_TITLE = "viewer.dialog.exit_meeting.title";

	private static final Log logger = LogFactory.getLog(LeaveMeetingItemStateListener.class);

	/**
	 * A single permit taken with tryAcquire, which does not block, so a click while the dialog is
	 * already up is simply ignored.
	 */
	private static Semaphore dialogLock = new Semaphore(1, true);

	@Override
	public void doSelectItem() {
		OutgoingClientConnection client = OutgoingClientConnection.getClient();
		if (client != null && client.isHost()) {
			// Avoid multiple dialogs
			if (dialogLock.tryAcquire()) {
				SWTUtils.execute(new Runnable() {
					@Override
					public void run() {
						showExitMeetingDialog();
						// The permit is given back only after the dialog and any chosen leave have
						// finished, so the host can open the dialog again later.
						dialogLock.release();
					}
				}, true);
			}
		} else {
			// Also covers the case with no client at all. Non-hosts leave with a redirect and
			// never end the meeting.
			leaveMeeting(true, false);
		}
	}

	/**
	 * Send leave meeting.
	 */
	private static void sendLeaveMeeting() {
		OutgoingClientConnection client = OutgoingClientConnection.getClient();
		if (client != null) {
			client.sendLeaveMeeting();
		}
	}

	/**
	 * Leave meeting
	 * 
	 * @param redirect
	 * @param endMeeting
	 */
	public static void leaveMeeting(boolean redirect, boolean endMeeting) {
		ViewerPanel.removeControlListener();
		// Relogin process same as initial login if this is set to true
		AnywherePadEngine.setOnFirstMeetingLoad(true);
		// User quit from meeting, residual folder will not be created.
		UserPreference userPref = UserPreference.getInstance();
		userPref.setJoinedNotExit(false);
		userPref.savePref();
		OutgoingClientConnection client = OutgoingClientConnection.getClient();

		// The meeting can only be ended when all four conditions hold: redirect is set, a client
		// exists, it is the host, and endMeeting is true. Every other path just sends the leave
		// message.
		if (redirect && client != null && client.isHost()) {
			if (endMeeting) {
				sendLeaveMeeting();
				if (client.isRemoteMeeting()) {
					try {
						// An IOException is only logged, and the local teardown below still runs,
						// so the user leaves even if ending the meeting failed.
						DMSUtils.doEndRemoteMeeting(client.getMeetingInfo().getMeetingId());
					} catch (IOException e) {
						logger.error("Error ending meeting");
					}
				} else {
					// A Wi-Fi meeting ends with its host: the members are told and it is no longer offered.
					try {
						MeetingHost.getMeetingHost().stopBroadcast();
					} catch (IOException e) {
						logger.error("Error ending meeting");
					}
				}
			} else {
				sendLeaveMeeting();
			}
		} else {
			sendLeaveMeeting();
		}

		SWTUtils.getViewer().dispose();
		BrowserUtils.disposeBrowser();

		// Dispose pop-up dialog (if any)
		if (SWTUtils.dialogShell != null) {
			SWTUtils.dialogShell.dispose();
			// Cleared after disposing so a later call does not dispose the same shell again.
			SWTUtils.dialogShell = null;
		}

		// Stop synchronizing annotations
		AnnotationsSynchronizer.doPeriodicSync(true);
		// Stop adhoc file downloads
		AdhocFileDownloadUtil.stopDownloads();

		if (redirect) {
			// syncExec blocks the calling thread until the relogin and the main menu screen have
			// completed on the display thread.
			SWTUtils.getShell().getDisplay().syncExec(new Runnable() {

				@Override
				public void run() {

					LoginUtils.doRelogin();
					// Open the main menu screen
					SWTUtils.open(ScreenId.MAIN_MENU_PAD);
				}
			});
		}
	}

	public static void leaveMeeting(boolean redirect) {
		// Convenience form that never ends the meeting.
		leaveMeeting(redirect, false);
	}

	public static int optionsSWT(final String aMsg, final String aTitle, final Map<Integer, Object> options, final Object... args) {
		TaskSWT task = new TaskSWT() {
			@Override
			public void run() {
				setResult(SWTUtils.getOptionsMsg(aTitle, aMsg, options, args).open());
			}
		};
		SWTUtils.execute(task, false);
		// Returns the value from the dialog's open call, which showExitMeetingDialog compares
		// against the option map keys.
		return (Integer) task.getResult();
	}

	public static void showExitMeetingDialog() {
		Map<Integer, Object> options = new HashMap<Integer, Object>();
		// Keys 1, 7 and 8 are the values checked below. Choosing 1, or any other returned value,
		// leaves the meeting running.
		options.put(1, TEXT_CANCEL);
		options.put(7, TEXT_LEAVE_MEETING);
		options.put(8, TEXT_END_MEETING);
		int option = optionsSWT(TEXT_INFO, DIALOG_TITLE, options);
		if (option == 7) { // Leave meeting
			leaveMeeting(true, false);
		} else if (option == 8) { // End meeting
			leaveMeeting(true, true);
		}
	}
}
