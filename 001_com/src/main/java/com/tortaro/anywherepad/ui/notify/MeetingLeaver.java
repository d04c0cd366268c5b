/*
 * Coordinates leaving a meeting. leaveMeeting closes the update prompt, checks on the UI thread
 * that the minutes window is ready, switches the conversation to its overview and closes the
 * viewer's server connection. When the user may end the meeting, ending was asked for and the
 * connection is HTTP, the remaining steps run in an EndMeetingTask behind a progress task.
 * Otherwise LeaveMeetingRunnable runs at once on the calling thread. Any exception is logged and
 * stops the sequence.
 */
package com.tortaro.anywherepad.ui.notify;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.MeetingMinutesManager;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.client.ui.meeting.viewer.content.ContentWidget;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingLeaver {

	static final Logger log = LoggerFactory.getLogger(MeetingLeaver.class);

	public void leaveMeeting(final boolean redirectToPad, final boolean stopMeeting) {
		try {
			log.info("Leaving meeting. Redirect: {}, End: {}", redirectToPad, stopMeeting);
			MeetingWindowManager.closeMeetingWindow("update_prompt.title");
			final MutableBoolean canContinue = new MutableBoolean(false);

			// MutableBoolean lets the lambda hand its result back; it stays false, which halts the
			// leave, unless the UI block sets it to true.
			SwtUtils.runOnUi(() -> {
				canContinue.setValue(MeetingMinutesManager.isWindowReady());
			}, false);

			if (!canContinue.booleanValue()) {
				log.info("Meeting leaver was stopped due to minutes window not closing.");
				return;
			}

			ConversationManager.getInstance().switchToOverview();

			// Both are null when no viewer is open, and the leave then takes the plain stop
			// branch.
			final ServerConnection session = (SwtUtils.getViewer() != null) ?
					SwtUtils.getViewer().getDocument().getServerConnection() :
					null;
			final DocumentViewerData documentData = (SwtUtils.getViewer() != null) ?
					SwtUtils.getViewer().getDocument() :
					null;

			// The current user may end the meeting if they started the session or hold a role allowed to start it.
			if (redirectToPad && (session != null && session.isCurrentUser()
					|| documentData != null && documentData.isSessionDocument()
					&& MeetingRoleChecker.canStartMeeting(
							documentData.getDocumentInfo().isOrganiser(),
							documentData.getDocumentInfo().getAttendees()))) {
				if (stopMeeting) {
					// Every branch closes the connection first; only the HTTP end-meeting path
					// hands the post-leave steps to EndMeetingTask.
					stopMeeting();
					if (session != null && session.isHttpConnection()) {
						final String endingMeetingMessage = (MessageKey.ENDING_MEETING).getText();
						BuilderFactory.newTaskBuilder(endingMeetingMessage)
								.runTask(RequestSubmitter.
										submit(new EndMeetingTask(this, session, redirectToPad)));

						// EndMeetingTask runs the post-leave action itself once the DMS confirms,
						// so returning here keeps it from running twice.
						return;
					}
				} else {
					stopMeeting();
				}
			} else {
				stopMeeting();
			}

			Runnable action = createPostLeaveAction(redirectToPad);

			action.run();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}


	protected void stopMeeting() {
		if (SwtUtils.getViewer() != null) {
			final ServerConnection session = SwtUtils.getViewer().getDocument().getServerConnection();
			if (session != null) {
				session.closeConnection();
			}
		}
	}


	Runnable createPostLeaveAction(final boolean redirectToPad) {
		return new LeaveMeetingRunnable(this, redirectToPad);
	}

	/**
	 * @param currentViewer Used to determine where to return.
	 */
	void returnToPad(final NewViewerPanel currentViewer) {

		// Focuses the viewer's ContentWidget when it has one; any other case opens the main menu
		// pad.
		if (currentViewer != null) {
			Control c = currentViewer.getContentControl();

			if (c instanceof ContentWidget) {
				SwtUtils.focusWidget((ContentWidget)c);
				return;
			}

		}
		SwtUtils.openScreen(Screen.MAIN_MENU_PAD);
	}


}
