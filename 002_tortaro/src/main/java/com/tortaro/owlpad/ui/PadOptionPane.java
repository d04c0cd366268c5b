/*
 * Groups static helpers that show message and yes/no style dialogs through two routes. The
 * showLocalized methods call the static JOptionPane dialogs, first passing the message and title
 * through ResourceUtils with any trailing arguments. Most other helpers hand a prompt key or
 * literal text, then a title, to SWTUtils.displaySWTMessage or SWTUtils.confirmSWT, and return the
 * int from confirmSWT where a choice is asked for. The constructors only forward to JOptionPane.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.utils.SwingUtils;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class PadOptionPane extends JOptionPane {
	private static final long serialVersionUID = -9003606581538388252L;
	
	/**
	 * Calls JOptionPane's no-argument constructor implicitly, so its default message and option
	 * settings apply.
	 */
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
	
	public PadOptionPane(Object message, int messageType, int optionType, Icon icon) {
		super(message, messageType, optionType, icon);
	}
	
	public PadOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options) {
		super(message, messageType, optionType, icon, options);
	}
	
	public PadOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options,
			Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
	}
	
	/**
	 * Wraps the dialog in a Runnable handed to SwingUtils.invoke and returns nothing, so the
	 * caller never learns how the dialog was closed; the parameters are final so the anonymous
	 * class can capture them, and a null message throws NullPointerException from toString once
	 * the Runnable runs.
	 */
	public static void showLocalizedMessageDialog(final Component parentComponent, final Object message,
										 		  final String title, final int messageType, final Object... msgArgs) {
		SwingUtils.invoke(new Runnable() {
			
			@Override
			public void run() {
				JOptionPane.showMessageDialog(parentComponent,
											  ResourceUtils.getLabel(message.toString(), msgArgs),
											  ResourceUtils.getLabel(title),
											  messageType);
				
			}
		});
	}
	
	/**
	 * Unlike the message variant this shows the dialog directly on the calling thread and returns
	 * JOptionPane's result, such as YES_OPTION, NO_OPTION or CLOSED_OPTION when the window is
	 * closed.
	 */
	public static int showLocalizedConfirmDialog(Component parentComponent,
										  		 Object message,
										  		 String title,
										  		 int optionType,
										  		 Object... msgArgs) {
		return JOptionPane.showConfirmDialog(parentComponent,
											 ResourceUtils.getLabel(message.toString(), msgArgs),
											 ResourceUtils.getLabel(title),
											 optionType);
	}
	
	/**
	 * Returns the index of the chosen entry in options, or CLOSED_OPTION; when options is null
	 * JOptionPane returns an option constant instead.
	 */
	public static int showLocalizedOptionDialog(Component parentComponent,
										 		Object message,
										 		String title,
										 		int optionType,
										 		int messageType,
										 		Icon icon,
										 		Object[] options,
										 		Object initialValue,
										 		Object... msgArgs) {
		return JOptionPane.showOptionDialog(parentComponent,
											ResourceUtils.getLabel(message.toString(), msgArgs),
											ResourceUtils.getLabel(title),
											optionType,
											messageType,
											icon,
											options,
											initialValue);
	}

	/**
	 * Same as showLocalizedConfirmDialog except that the message goes through
	 * ResourceUtils.getMessage rather than getLabel; the title still uses getLabel.
	 */
	public static int showLocalizedConfirmDialog2(Component parentComponent,
										 		  Object message,
										 		  String title,
										 		  int optionType,
										 		  Object... msgArgs){
		return JOptionPane.showConfirmDialog(parentComponent,
											 ResourceUtils.getMessage(message.toString(), msgArgs),
											 ResourceUtils.getLabel(title),
											 optionType);
	}
	
	/**
	 * The arguments are passed on in reversed order, since displaySWTMessage takes the message
	 * before the title.
	 */
	public static void showInfoMessage(String title, String msg) {
		SWTUtils.displaySWTMessage(msg, title);
	}
	
	public static void showServerSetupError(String errorMsg) {
		// Only the title is a resource key here; errorMsg is passed on exactly as given.
		SWTUtils.displaySWTMessage(errorMsg, "login.error.setup.title");
	}
	
	public static void showLoginError(final String errorMsg) {
		SWTUtils.displaySWTMessage(errorMsg, "login.error.title");
	}
	
	public static int showRehostMeetingDialog(final String meetingTitle) {
		// The meeting title follows the prompt and title keys as a trailing argument.
		return SWTUtils.confirmSWT("home.rehost_meeting.dialog.prompt", "home.rehost_meeting.dialog.title", meetingTitle);
	}
	
	public static int showRejoinMeetingDialog(final String meetingTitle) {
		return SWTUtils.confirmSWT("home.rejoin_meeting.dialog.prompt", "home.rejoin_meeting.dialog.title", meetingTitle);
	}
	
	public static void showFileDoesNotExistDialog(final String filename) {
		SWTUtils.displaySWTMessage("viewer.dialog.file_does_not_exist.prompt",
									  "viewer.dialog.file_does_not_exist.title", filename);
	}
	
	public static void showNoRelatedFileDialog() {
		SWTUtils.displaySWTMessage("viewer.dialog.no_related_file.prompt",
									  "viewer.dialog.no_related_file.title");
	}
	
	public static int showDisplayPrivateNotesOnlyDialog() {
		return SWTUtils.confirmSWT("viewer.confirm_edit_private_notes", "");
	}
	
	public static int showDeleteServerConfirmationDialog() {
		return SWTUtils.confirmSWT("server_setting.message", "server_setting.title");
	}
	
	public static void showDisconnectedDialog() {
		// Skips the call while a dialog with this title key is still open, so repeated disconnect
		// events do not stack several copies.
		if (!SWTUtils.isDialogOpen("viewer.dialog.disconnected.title")) {
			SWTUtils.displaySWTMessage("viewer.dialog.disconnected.prompt",
				    		   "viewer.dialog.disconnected.title");
		}
	}
	
	public static void showCouldNotReconnectDialog() {
		// Passes literal English text rather than resource keys.
		SWTUtils.displaySWTMessage("Could not reconnect to the meeting.",
				"Could not reconnect.");
	}
	
	public static void showYouAreNowThePresenterDialog() {
		SWTUtils.displaySWTMessage("viewer.dialog.new_presenter.prompt",
			    		     "viewer.dialog.new_presenter.title");
	}
	
	public static void showCouldNotReconnectToMeetingDialog() {
		SWTUtils.displaySWTMessage("Could not reconnect to the meeting.",
								"Could not reconnect");
	}
	
	public static void showHostingStopDialog() {
		SWTUtils.displaySWTMessage("viewer.dialog.hosting_stop.prompt",
				"viewer.dialog.hosting_stop.title");
	}
	
	public static void showSpeakerDisconnectedDialog() {
		SWTUtils.displaySWTMessage("viewer.dialog.presenter_disconnected.prompt",
								"viewer.dialog.presenter_disconnected.title");
	}
	
	public static int showCannotHostFileWhileHostingDialog() {
		return SWTUtils.confirmSWT(
				"You are currently hosting a meeting. Please end this meeting before starting a new one.",
				"Cannot Host File");
	}
	
	public static void showAttendeeDisconnectedDialog() {
		SWTUtils.displaySWTMessage("viewer.dialog.attendee_disconnected.prompt",
							   "viewer.dialog.attendee_disconnected.title");
	}
	
	public static void showSessionTimeOutDialog() {
		SWTUtils.displaySWTMessage("home.session_timeout.prompt","home.session_timeout.title");
	}
	
	public static void showStartupErrorDialog(){
	    SWTUtils.displaySWTMessage("startup.error.prompt", "startup.error.title");
	}
	
	public static void showOfflineModeDialog() {
	    SWTUtils.displaySWTMessage("home.offline.prompt", "home.offline.title");
	}
	
	public static void showBonjourNotWorkingDialog(boolean isHost) {
	    // isHost picks one of two prompt keys, while both cases share the same title key.
	    SWTUtils.displaySWTMessage(
	    		isHost ? "bonjour.error.prompt.host" : "bonjour.error.prompt.detect", 
	    		"bonjour.error.title");
	}
	
	public static void showAdhocFileDownloadFailedDialog(String filename, int num) {
	    // filename and num follow the two keys as trailing arguments.
	    SWTUtils.displaySWTMessage("viewer.dialog.add_files.download_error.prompt",
				"viewer.dialog.add_files.download_error.title", filename, num);
	}
	
	public static void showAdhocFileConversionErrorDialog(String filename) {
		SWTUtils.displaySWTMessage("viewer.dialog.add_files.conversion_error.prompt",
				"viewer.dialog.add_files.conversion_error.title", filename);
	}
	
	public static int showEndMeetingDialog() {
		// Uses the Swing route with the frame from PadFrame.getFrame() as parent, and returns
		// YES_OPTION, NO_OPTION or CLOSED_OPTION.
		return showLocalizedConfirmDialog(PadFrame.getFrame(),
				"viewer.dialog.exit_meeting.end_meeting.text",
				"viewer.dialog.exit_meeting.title",
	    		JOptionPane.YES_NO_OPTION);
	}
	
	public static void showToBeImplementedDialog(final String message) {
		// message is passed on unchanged under a literal title.
		SWTUtils.displaySWTMessage(message, "To Be Implemented");
	}
}
