/*
 * Decides whether leaving a meeting needs a confirmation dialog and supplies its leave, end and
 * cancel buttons. Both leave buttons go through leaveMeeting, which for a limited client may first
 * fetch assignee annotations and show NotifyAssigneeDialog. The base leave then runs only once
 * that dialog or a failure path runs the continuation. The assignee prompt is skipped because of a
 * feature flag, a user preference, DMS being offline, or staying in a view-only meeting without
 * ending it.
 */
package com.tortaro.anywherepad.ui.notify.leave;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.notify.NotifyAssigneeDialog;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.version.FeatureFlag;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.preferences.UserPreference;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeaveMeetingPrompt extends LeavePromptBase {
	
	private static final Logger log = LoggerFactory.getLogger(LeaveMeetingPrompt.class);
	
	LeaveMeetingPrompt(DocumentViewerData client) {
		super(client);
	}
	
	/**
	 * Checks if viewer closing conditions are met in order to show the confirmation prompt.
	 * (1) currently in meeting, (2) user is a presenter/organiser, (3) user is not Guest
	 * 
	 * @return true if the prompt should be displayed. false otherwise
	 */
	@Override
	public boolean shouldPrompt(DocumentViewerData client) {
		// Starts true; each failing check below clears it, and a null user or connection also
		// yields false.
		boolean show = true;
		User loginUser = AppContext.getLoginUser();
		ServerConnection stm = client.getConnection();
		
		if(loginUser != null && stm != null) {
			if(!client.isViewOnly()) {
				log.info("Not in remote meeting. Not showing leave prompt.");
				show = false;
			} else {
				boolean isOrganiser = client.getDocumentInfo().isOrganiser();
				String orgId = client.getDocumentInfo().getRoleId();
				
				// The role check applies only when the connection is not for the current user.
				if(!stm.isCurrentUser() && !MeetingRoleChecker.canStartMeetingWithRole(isOrganiser, orgId, client.getDocumentInfo().getAttendees())) {
					log.info("No permission to start and end meeting. Not showing leave prompt. Organiser: {}", isOrganiser, orgId);
					show = false;
				} else if(loginUser.isGuest()) {
					log.info("User is guest. Not showing leave prompt.");
					show = false;
				}
			}
			
		} else {
			log.error("Unable to determine if leave prompt should show or not. Either loginUser or client is null.");
			show = false;
		}
		
		return show;
	}
	
	@Override
	public List<DialogButton> createActions() {
		List<DialogButton> buttons = new ArrayList<>();
	
		// Both leave buttons stop viewing; only the second also stops the meeting.
		buttons.add(new DialogButton(
				() -> leaveMeeting(true, false),
				UiText.VIEWER_DIALOG_EXIT_MEETING_LEAVE_MEETING.getText()));
		buttons.add(new DialogButton(
				() -> leaveMeeting(true, true), 
				UiText.VIEWER_DIALOG_EXIT_MEETING_END_MEETING.getText()));
		// Cancel has no action, so it closes the dialog without leaving.
		buttons.add(new DialogButton(
				null,
				UiText.VIEWER_DIALOG_EXIT_MEETING_CANCEL.getText(), true, false));
		
		return buttons;
	}
	
	@Override
	protected void leaveMeeting(boolean stopViewing, boolean stopMeeting) {
		// The assignee prompt runs only when needsAssigneePrompt returns false. For example, a
		// limited client with the flag available, the preference not false, DMS online and
		// stopMeeting true gets the prompt.
		if(getClient().isLimited() && !needsAssigneePrompt(stopMeeting)) {
			promptAssignees(() -> super.leaveMeeting(stopViewing, stopMeeting));
		} else {
			super.leaveMeeting(stopViewing, stopMeeting);
		}
	}
	
	/**
	 * In the following cases we skip the assignee notify check:
	 * <ol>
	 * 		<li>A.I Assignee notify is disabled</li>
	 * 		<li>DMS is currently offline</li>
	 * 		<li>The user is in a remote meeting and is not ending it</li>
	 * </ol>
	 */
	private boolean needsAssigneePrompt(boolean stopMeeting) {
		// True when view-only and not stopping the meeting, which is one of the skip cases.
		final boolean endingMeeting = getClient().isViewOnly() && !stopMeeting;
		return isAssigneeNotifyEnabled() || AppContext.isDmsOffline() || endingMeeting;
	}
	
	protected boolean isAssigneeNotifyEnabled() {
		// Returns true when the flag is unavailable or the preference is false, and a true result
		// skips the assignee prompt.
		return FeatureFlag.NOTIFY_ACTION_ITEM_ASSIGNEE.isUnavailable() ||
			   UserPreference.ENABLE_ACTION_ASSIGN_NOTIF_REMINDER.isFalse();
	}
	
	private void promptAssignees(Runnable onContinue) {
		final String meetingId = getClient().getMeetingId();
		final boolean isOrganiser = getClient().getDocumentInfo().isOrganiser();
		final String organiserId = getClient().getDocumentInfo().getRoleId();
		
		// Filled before the dialog is built, so both button runnables share the same fetched
		// assignees.
		final List assignees = new ArrayList<>();
		
		try {
			assignees.addAll(AssigneeService.getAssigneeAnnotations(meetingId));
			// With no assignees there is nothing to notify, so leaving proceeds at once.
			if(assignees.isEmpty()) {
				onContinue.run();
				return;
			}
		} catch (RuntimeException e) {
			log.error("Failed to retrieve new assignees. Not showing modal.", e);
			onContinue.run();
			return;
		}

		try {
			final Runnable onNotify = () -> {
				AssigneeService.updateUnnotifiedAssignees(assignees, meetingId, false, true);
				onContinue.run();
			}; 
			
			// Leaving continues only if the upload and notify call returns true; otherwise the
			// user stays in the meeting.
			final Runnable onLater = () -> {
				boolean proceed = AssigneeService.uploadAndNotifyAssignees(assignees, meetingId);
				if(proceed) {
					onContinue.run();
				}
			};
			
			NotifyAssigneeDialog prompt = new NotifyAssigneeDialog(SwtUtils.getMainShell(), onNotify, onLater);
			prompt.open();
			
			// Read after open() returns. Selecting the option turns the preference off, so later
			// calls to isAssigneeNotifyEnabled return true and skip this prompt.
			if(prompt.shouldShow()) {
				UserPreference.ENABLE_ACTION_ASSIGN_NOTIF_REMINDER.setBoolean(false);
			}
			
		} catch (Exception e) {
			log.error("Unable to show notify prompt. Leaving meeting instead.", e);
			onContinue.run();
		}
	}
	
	@Override
	public Label2 getTitle() {
		// The dialog shows no title, only the message.
		return BareText.EMPTY;
	}
	
	@Override
	public Label2 getMessage() {
		return MessageKey.VIEWER_DIALOG_EXIT_MEETING_INFO;
	}
	
	@Override
	public int getStyle() {
		return SWT.ICON_WARNING;
	}

	@Override
	protected void onResult(int result) {
		// Buttons take care of leaving the meeting.
	}
}
