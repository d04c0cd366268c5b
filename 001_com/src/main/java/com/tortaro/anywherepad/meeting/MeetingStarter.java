/*
 * Starts a meeting on the server and joins it online, or shows an error and lets the user retry.
 * startMeeting suspends the idle timer and then loops. In each pass requestHostMeeting sends the
 * host request behind a progress task that cannot be cancelled. A successful result with a
 * non-empty status code switches to the join flow and returns. Anything else goes to
 * handleResponse, whose RetryChoice picks another attempt, the meeting view or a stop. The idle
 * timer is resumed after each failed attempt but left suspended on the join path.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.IdleSessionTimer;
import com.tortaro.anywherepad.ProgressWindowBase;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.response.core.common.StatusResponse;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.meeting.MeetingEndAction;
import com.tortaro.convene.security.ServiceResult;
import com.tortaro.meetings.MeetingDownloadEvent;
import com.tortaro.meetings.MeetingEventCode;
import com.tortaro.remotemeeting.HostRemoteMeetingHandler;
import com.tortaro.remotemeeting.HostRemoteMeetingParams;

import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

import java.util.Objects;
import java.util.concurrent.Future;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts a meeting by requesting its status code and then calling
 * {@link MeetingManager#joinMeetingOnline} with it.
 *
 * <p>
 * If no status code is returned, the error code is handled by
 * {@link MeetingErrorHelper}.
 *
 */
public class MeetingStarter {
	private static final Logger LOG = LoggerFactory.getLogger(MeetingStarter.class);

	private static final String SUCCESS_CODE = "1006";
	private static final String PREPARING_CODE = "18308";

	private final HostRemoteMeetingHandler meetingClient;
	private final MeetingErrorHelper resultHandler;

	public MeetingStarter() {
		this(new HostRemoteMeetingHandler(), new MeetingErrorHelper());
	}

	MeetingStarter(HostRemoteMeetingHandler meetingClient, MeetingErrorHelper resultHandler) {
		this.meetingClient = Objects.requireNonNull(meetingClient);
		this.resultHandler = Objects.requireNonNull(resultHandler);
	}

	/**
	 * Starts a meeting and joins it online, retrying while the error handler
	 * asks for a retry.
	 *
	 * @param meeting the meeting to start
	 * @param onAbort run when the start is aborted, may be null
	 */
	public void startMeeting(RemoteMeetingDetails meeting, Runnable onAbort) {
		IdleSessionTimer.suspendIdleTimer();
		RetryChoice choice;
		do {
			ServiceResult<StatusResponse> result = requestHostMeeting(meeting);
			// A successful reply with an empty status code is treated as a failure and falls
			// through to handleResponse.
			if (result != null && result.isSuccess()) {
				final String eimCode = result.getValue().getStatus();
				if (StringUtils.isNotEmpty(eimCode)) {
					MeetingManager.clearAnnotationMode(eimCode);
					MeetingManager.setSendStartedPending(true);
					final MeetingEndAction meetingEndAction = new MeetingEndAction(eimCode);
					MeetingManager.joinMeetingOnline(eimCode, meeting, false, meetingEndAction);
					return;
				}
			}
			// A null result, which comes from an exception in requestHostMeeting, is passed on as
			// a null error.
			choice = handleResponse(result == null ? null : result.getError(), meeting, onAbort);
			ProgressWindowBase.closeProgress();
			IdleSessionTimer.resumeIdleTimerKeepAwake();
		} while (choice == RetryChoice.RETRY);

		// Reached only when the loop ended without joining; a null choice ends it with no further
		// action.
		if (choice == RetryChoice.VIEW_MEETING) {
			Application.raiseEvent(Events
					.newUIEvent(MeetingEventCode.VIEW_MEETING, new MeetingDownloadEvent(meeting), IModel.class)
					.build());
		}
	}

	private ServiceResult<StatusResponse> requestHostMeeting(RemoteMeetingDetails meeting) {
		Future<ServiceResult<StatusResponse>> task = meetingClient.hostMeeting(
				HostRemoteMeetingParams.create(meeting.getId(), meeting.getRemoteMeetingMinVersion()));
		try {
			return BuilderFactory.newTaskBuilder(MessageKey.MEETING_SCHEDULE_HOST_MEETING.getText())
					.setCancelable(false)
					.await(task);
		}
		catch (Exception e) {
			// Closes the progress window when awaiting the task throws; returning null makes
			// startMeeting pass an empty error to handleResponse.
			ProgressWindowBase.closeProgress();
			LOG.error("An error occurred while trying to start meeting {}.", meeting.getId(), e);
			return null;
		}
	}

	private RetryChoice handleResponse(ErrorResponse response, RemoteMeetingDetails meeting, Runnable onAbort) {
		// A null error is replaced by an empty ErrorResponse, so the code and message can be read
		// without a null check.
		ErrorResponse error = ObjectUtils.firstNonNull(response, new ErrorResponse());
		String code = error.getCode();
		if (code == null) {
			return handleFailure(meeting, error);
		}
		// The listed codes show a fixed dialog and return null, which ends the loop; only the
		// 18023 and 18301 branch and handleFailure can return a choice from the helper.
		switch (code) {
			case "18305":
			case "18307":
			case "18312":
			case "18309":
			case "18310":
			case "18440":
				resultHandler.showError(error);
				break;
			case SUCCESS_CODE:
				resultHandler.meetingDeletedError();
				// onAbort is optional and runs only for this code.
				if (onAbort != null) onAbort.run();
				break;
			case PREPARING_CODE:
				resultHandler.userRemovedError();
				break;
			case "18023":
			case "18301":
				// Meetings opened for download never get a retry prompt; the error is shown and
				// the start stops.
				if (meeting.isForDownload()) {
					resultHandler.showError(error);
					return null;
				}
				return resultHandler.meetingStartError();
			default:
				return handleFailure(meeting, error);
		}
		return null;
	}

	private RetryChoice handleFailure(RemoteMeetingDetails meeting, ErrorResponse error) {
		if (meeting.isForDownload()) {
			resultHandler.showError(error);
			return null;
		}
		// A server message, when there is one, is shown as is; otherwise the generic start error
		// is used, and the choice from either dialog drives the retry loop.
		return StringUtils.isNotEmpty(error.getMessage())
				? resultHandler.customMessageError(error.getMessage())
				: resultHandler.meetingStartError();
	}
}
