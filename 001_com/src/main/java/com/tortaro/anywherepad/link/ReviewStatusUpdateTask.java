/*
 * Network task that submits the chosen review status for the logged-in user. It finds that user
 * among the meeting attendees by user id and sends the status code with the agenda id through
 * DmsConnector, which fills an ErrorResponse. Some response codes show a dialog. Any other code
 * counts as success: the participant is updated in memory, the status is saved through
 * ServerDataUtils, and the session document is reopened and its pages re-rendered. call returns
 * null on every path.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.ui.agenda.DocumentSet;
import com.tortaro.anywherepad.ui.agenda.MeetingSchedule;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

class ReviewStatusUpdateTask extends NetworkTask {
	final ReviewStatusControl reviewButton;

	ReviewStatusUpdateTask(ReviewStatusControl reviewStatusControl) {
		this.reviewButton = reviewStatusControl;
	}

	@Override
	public Object call() {
		MeetingSchedule agenda = reviewButton.reviewController.getDocumentInfo();
		List<Participant> members = agenda.getAttendees();
		User user = AppContext.getLoginUser();
		// Without a logged-in user nothing is sent.
		if (user == null) {
			return null;
		}
		String userIdToCheck = user.getUserId();
		String topicCode;
		for (int i = 0; i < members.size(); i++) {
			Participant member = members.get(i);
			String memberIdToCheck = member.getUserId();
			// Only the first attendee whose id matches is handled; without a match no request is
			// made.
			if (StringUtils.equals(userIdToCheck, memberIdToCheck)) {
				ErrorResponse response = new ErrorResponse();

				String reviewCode = reviewButton.reviewInfo.getCode();
				topicCode = agenda.getId();
				DmsConnector.submitReviewStatus(topicCode, memberIdToCheck, reviewCode, response);
				// Code "0" shows the network-check dialog, "1008" shows the closed-amendment
				// error, and any other code, including null, takes the success branch.
				if ("0".equals(response.getCode())) {
					DialogFactory.showPlainDialog(UiText.UNABLE_UPDATE_STATUS, MessageKey.NETWORK_CONNECTION_CHECK);
					return null;
				} else if ("1008".equals(response.getCode())) {
					showClosedAmendmentMessage();
					return null;
				} else {
					member.setReviewStatus(reviewCode);
					ServerDataUtils.saveReviewStatus(topicCode, memberIdToCheck, reviewCode, userIdToCheck, user.getServerId());
					refreshRooms();
				}
				return null;
			}
		}
		return null;
	}

	private void showClosedAmendmentMessage() {
		DialogFactory.showErrorDialog(MessageKey.REVIEW_ROOM_CLOSED_AMENDMENT_TITLE, MessageKey.REVIEW_ROOM_CLOSED_AMENDMENT_PROMPT);
	}

	/**
	 * Reopens and refreshes the session document, then re-renders pages 0 up to but not including
	 * the selected index; a selected index of 3 re-renders pages 0, 1 and 2.
	 */
	private void refreshRooms() {
		DocumentSet file = reviewButton.reviewController.getAsSessionDocument();
		file.reopen();
		file.refreshView();
		for (int i = 0; i < reviewButton.reviewController.getSelectedIndex(); i++) {
			// The page is looked up on the current thread; only the rendering is posted to the UI
			// thread, and each lambda captures its own displayer.
			ResolutionDisplayer displayer = SwtUtils.getCurrentViewer().getScreen().getMainViewerController().getPage(i);
			Runnable render = () -> {
				displayer.showImage(displayer.renderCurrentImage());
			};
			SwtUtils.runOnUi(render, false);
		}
	}

}
