/*
 * Gathers the application's dialogs behind static methods. The showLocalized* methods look up the
 * message (with optional format arguments) and the title through ResourceUtils, then show a
 * standard Swing JOptionPane dialog. The other show* methods pass a fixed prompt and title, plus
 * any extra arguments, to SWTUtils.displaySWTMessage or SWTUtils.confirmSWT, and the confirming
 * ones return that call's int result. The constructors only forward to JOptionPane and hold no
 * state of their own.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.ui.utils.ResourceUtils;
import com.tortaro.owlpad.utils.SwingUtils;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class PadOptionPane extends JOptionPane {
	private static final long serialVersionUID = -9003606581538388252L;

	public PadOptionPane() {
	}

	public PadOptionPane(Object message) {
		super(message);
	}

	public PadOptionPane(Object message, int messageType) {
		super(message, messageType);
	}

	public PadOptionPane(Object message, int messageType, int optionType) {
		super(message, messageType, optionType);
	}

	public PadOptionPane(Object message, int messageType, int optionType,
			Icon icon) {
		super(message, messageType, optionType, icon);
	}

	public PadOptionPane(Object message, int messageType, int optionType,
			Icon icon, Object[] options) {
		super(message, messageType, optionType, icon, options);
	}

	public PadOptionPane(Object message, int messageType, int optionType,
			Icon icon, Object[] options, Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
	}
	
	/**
	 * The message's toString() together with msgArgs and the title are each looked up with
	 * ResourceUtils.getLabel. The dialog is built inside a Runnable handed to SwingUtils.invoke
	 * rather than shown here directly, so no answer comes back and the method returns nothing; a
	 * null message throws when that Runnable runs.
	 */
	public static void showLocalizedMessageDialog(
			Component parentComponent, Object message, String title, 
			int messageType, final Object... msgArgs) {
		SwingUtils.invoke(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parentComponent, 
					ResourceUtils.getLabel(message.toString(), msgArgs), 
					ResourceUtils.getLabel(title), 
					messageType);
			}
		});
	}
	
	/**
	 * Runs on the calling thread and returns JOptionPane's answer directly: for YES_NO_OPTION that
	 * is YES_OPTION (0), NO_OPTION (1), or CLOSED_OPTION (-1) when the window is closed.
	 */
	public static int showLocalizedConfirmDialog(
			Component parentComponent, Object message, 
			String title, int optionType, final Object... msgArgs) {
		return JOptionPane.showConfirmDialog(parentComponent, 
			ResourceUtils.getLabel(message.toString(), msgArgs), 
			ResourceUtils.getLabel(title), optionType);
	}
	
	/**
	 * With a non-null options array JOptionPane returns the index of the chosen entry, e.g. 1 for
	 * the second of {Save, Discard, Cancel}, or CLOSED_OPTION (-1); msgArgs is varargs, so it
	 * comes last and fills only the message.
	 */
	public static int showLocalizedOptionDialog(
			Component parentComponent, Object message, 
			String title, int optionType, int messageType, 
			Icon icon, Object[] options, Object initialValue, final Object... msgArgs) {
		return JOptionPane.showOptionDialog(parentComponent, 
				ResourceUtils.getLabel(message.toString(), msgArgs), 
				ResourceUtils.getLabel(title), optionType, messageType, 
				icon, options, initialValue);
	}

	/**
	 * Same as showLocalizedConfirmDialog except the message text comes from
	 * ResourceUtils.getMessage instead of getLabel; the title still uses getLabel.
	 */
	public static int showLocalizedConfirmDialog2(
			Component parentComponent, Object message, 
			String title, int optionType, final Object... msgArgs) {
		return JOptionPane.showConfirmDialog(parentComponent, 
			ResourceUtils.getMessage(message.toString(), msgArgs), 
			ResourceUtils.getLabel(title), optionType);
	}

	/**
	 * Parameters arrive as (title, msg), but displaySWTMessage takes the message first, so they
	 * are swapped here.
	 */
	public static void showInfoMessage(String title, String msg) {
		SWTUtils.displaySWTMessage(msg, title);
	}

	/**
	 * This and showLoginError pass the caller's text as the body under a fixed dotted title
	 * string.
	 */
	public static void showServerSetupError(String errorMsg) {
		SWTUtils.displaySWTMessage(errorMsg, "login.error.setup.title");
	}
	
	public static void showLoginError(String errorMsg) {
		SWTUtils.displaySWTMessage(errorMsg, "login.error.title");
	}

	/**
	 * The meeting title goes to confirmSWT as an extra argument after prompt and title, and its
	 * int result is returned unchanged; showRejoinMeetingDialog has the same shape.
	 */
	public static int showRehostMeetingDialog(String meetingTitle) {
		return SWTUtils.confirmSWT(
				"home.rehost_meeting.dialog.prompt", 
				"home.rehost_meeting.dialog.title", 
				meetingTitle);
	}

	public static int showRejoinMeetingDialog(String meetingTitle) {
		return SWTUtils.confirmSWT(
				"home.rejoin_meeting.dialog.prompt", 
				"home.rejoin_meeting.dialog.title", 
				meetingTitle);
	}

	/**
	 * filename is the one extra argument after prompt and title.
	 */
	public static void showFileDoesNotExistDialog(String filename) {
		SWTUtils.displaySWTMessage(
				"viewer.dialog.file_does_not_exist.prompt", 
				"viewer.dialog.file_does_not_exist.title", 
				filename);
	}

	public static void showNoRelatedFileDialog() {
		SWTUtils.displaySWTMessage(
				"viewer.dialog.no_related_file.prompt", 
				"viewer.dialog.no_related_file.title");
	}

	public static int showDisplayPrivateNotesOnlyDialog() {
		return SWTUtils.confirmSWT("viewer.confirm_edit_private_notes", "");
	}

	public static void showDisconnectedDialog() {
		SWTUtils.displaySWTMessage(
				"viewer.dialog.disconnected.prompt", 
				"viewer.dialog.disconnected.title");
	}

	public static void showCouldNotReconnectDialog() {
		SWTUtils.displaySWTMessage(
				"Could not reconnect to the meeting.", 
				"Could not reconnect.");
	}

	public static void showYouAreNowThePresenterDialog() {
		SWTUtils.displaySWTMessage(
				"viewer.dialog.new_presenter.prompt", 
				"viewer.dialog.new_presenter.title");
	}

	public static void showCouldNotReconnectToMeetingDialog() {
		SWTUtils.displaySWTMessage( 
				"Could not reconnect to the meeting.", 
				"Could not reconnect");
	}

	public static void showHostingStopDialog() {
		SWTUtils.displaySWTMessage( 
				"viewer.dialog.hosting_stop.prompt", 
				"viewer.dialog.hosting_stop.title");
	}

	public static void showSpeakerDisconnectedDialog() {
		SWTUtils.displaySWTMessage( 
				"viewer.dialog.presenter_disconnected.prompt", 
				"viewer.dialog.presenter_disconnected.title");
	}

	public static int showCannotHostFileWhileHostingDialog() {
		return SWTUtils.confirmSWT(
				"You are currently hosting a meeting. " +
				"Please end this meeting before starting a new one.", 
				"Cannot Host File");
	}

	public static void showAttendeeDisconnectedDialog() {
		SWTUtils.displaySWTMessage(
				"viewer.dialog.attendee_disconnected.prompt", 
				"viewer.dialog.attendee_disconnected.title");
	}

	public static void showSessionTimeOutDialog() {
		SWTUtils.displaySWTMessage( 
				"home.session_timeout.prompt", 
				"home.session_timeout.title");
	}

	public static void showStartupErrorDialog() {
		SWTUtils.displaySWTMessage( 
				"startup.error.prompt", 
				"startup.error.title");
	}

	public static void showOfflineModeDialog() {
		SWTUtils.displaySWTMessage( 
				"home.offline.prompt", 
				"home.offline.title");
	}

	/**
	 * The flag picks the prompt: true gives "bonjour.error.prompt.host", false gives
	 * "bonjour.error.prompt.detect"; the title is the same either way.
	 */
	public static void showBonjourNotWorkingDialog(boolean isHost) {
		SWTUtils.displaySWTMessage( 
				(isHost?"bonjour.error.prompt.host" : "bonjour.error.prompt.detect"), 
				"bonjour.error.title");
	}

	/**
	 * filename and retries follow the title as extra arguments in that order, e.g. ("notes.pdf",
	 * 3).
	 */
	public static void showAdhocFileDownloadFailedDialog(String filename, int retries) {
		SWTUtils.displaySWTMessage( 
				"viewer.dialog.add_files.download_error.prompt", 
				"viewer.dialog.add_files.download_error.title", filename, retries);
	}

	public static void showAdhocFileConversionErrorDialog(String filename) {
		SWTUtils.displaySWTMessage( 
				"viewer.dialog.add_files.conversion_error.prompt", 
				"viewer.dialog.add_files.conversion_error.title", filename);
	}

	/**
	 * Uses the Swing confirm path, not SWTUtils, with PadFrame.getFrame() as parent and no format
	 * arguments, so it returns YES_OPTION, NO_OPTION or CLOSED_OPTION.
	 */
	public static int showEndMeetingDialog() {
		return PadOptionPane.showLocalizedConfirmDialog(
				PadFrame.getFrame(),
				"viewer.dialog.exit_meeting.end_meeting.text",
				"viewer.dialog.exit_meeting.title",
				JOptionPane.YES_NO_OPTION);
	}

	public static void showToBeImplementedDialog(String message) {
		SWTUtils.displaySWTMessage(message, "To Be Implemented");
	}
	
}
