/*
 * Joins a remote meeting in steps, each run behind a progress dialog: fetch the meeting details
 * through DMSUtils, check that the meeting still exists, download its files, build a
 * PadMeetingDocument and open the client connection. One JoinStatusWrapper is handed to the
 * background steps, which record a failure in it. The caller reads the wrapper between steps to
 * decide whether to go on or show an error message.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.viewer.docdata.PadFileUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * This class handles the process of joining a meeting
 * 
 */
public class JoinRemoteMeeting {

	/**
	 * the remote Meeting id
	 */
	private String remoteMeetingId;

	/**
	 * the hosting region Label of the receiver meeting
	 */
	private String meetingRegion;

	/**
	 * constructs a new JoinRemoteMeeting
	 * 
	 * @param meetingId
	 *            the meeting id
	 * @param aRegion
	 *            the region of the meeting
	 */
	public JoinRemoteMeeting(String meetingId, String aRegion) {
		this.remoteMeetingId = meetingId;
		setMeetingRegion(aRegion);
	}

	/**
	 * Returns early on a cancelled dialog, a meeting reported missing or a recorded failure.
	 * Statuses that fall to a default branch end the join with no message.
	 */
	public void joinMeeting() throws Exception {

		// Shared with the fetch, download and connect tasks; null means that nothing has been
		// recorded yet.
		final JoinStatusWrapper joinStat = new JoinStatusWrapper();

		FutureTask<RemoteMeetingDetails> futureJoinRemoteMeeting = new FutureTask<RemoteMeetingDetails>(
				new Callable<RemoteMeetingDetails>() {

					@Override
					public RemoteMeetingDetails call() {
						return DMSUtils.joinRemoteMeeting(remoteMeetingId, joinStat);

					}

				});

		// The dialog hands back the task's result, which is cast back to the details type.
		final RemoteMeetingDetails rmDetails = (RemoteMeetingDetails) AnywherePadProgressBar
				.launch(futureJoinRemoteMeeting, Messages.info_join_meeting
						.getMessage(), true);

		// A cancelled fetch ends the join silently, before any status check or message.
		if (AnywherePadProgressBar.isCancelProgress()) {
			return;
		}

		if (rmDetails != null) {
			// populate the region of the meeting
			rmDetails.setRegion(getMeetingRegion());

			ErrorBean eb = new ErrorBean();
			// The not-found message appears only when the status call returns false without
			// recording an error in eb. A recorded error lets the join go on to the next step.
			if (!DMSUtils.getMeetingStatus(rmDetails.getId(), eb)
					&& !eb.isError()) {
				SWTUtils.displaySWTError("err_meeting_not_found",
						"meeting.err");
				return;
			}

			// download the files only if no error in join status
			if (joinStat.getJoinStatus() == null) {
				// Any status that the fetch already set, even SUCCESS, skips the download.
				RemoteMeetingFileDownloaderThread downloader = new RemoteMeetingFileDownloaderThread(
						rmDetails, joinStat);
				AnywherePadProgressBar.launch(downloader,
						Messages.file_dl_dlg_title.getMessage(), true);

				if (AnywherePadProgressBar.isCancelProgress()) {
					return;
				}
			}

		}

		// Reached whether or not details were fetched. Any recorded status other than SUCCESS ends
		// the join here.
		if (joinStat.getJoinStatus() != null
				&& !joinStat.getJoinStatus().equals(JoinStatusWrapper.JOIN_STATUS.SUCCESS)) {
			JoinStatusWrapper.JOIN_STATUS joinStatus = joinStat.getJoinStatus();

			// Default title
			String title = Messages.errtitle_join_host.getMessage();
			String message;

			// RETRIES_EXCEEDED, CONNECTION_ERROR and MEETING_NOT_FOUND all show the timeout title
			// with the unreachable-server text. Statuses with no case here, such as
			// WEBSOCKET_CONNECT_FAIL, return with no message.
			switch (joinStatus) {
			case PASSWORD_MISSING:
				message = Messages.err_client_pw_missing.getMessage();
				break;
			case PASSWORD_FAILED:
				message = Messages.err_password_failed.getMessage();
				break;
			case RETRIES_EXCEEDED:
				title = Messages.errtitle_timeout_join_host.getMessage();
				message = Messages.error_server_unreachable.getMessage();
				break;
			case CONNECTION_ERROR:
				title = Messages.errtitle_timeout_join_host.getMessage();
				message = Messages.error_server_unreachable.getMessage();
				break;
			case MEETING_NOT_FOUND:
				title = Messages.errtitle_timeout_join_host.getMessage();
				message = Messages.error_server_unreachable.getMessage();
				break;
			case DOWNLOAD_FAILED:
				title = Messages.failed_to_download_title.getMessage();
				message = Messages.failed_to_download.getMessage();
				break;
			default:
				return;
			}

			SWTUtils.displayErrorMsg(message, title);
			return;
		}

		// Reached only when the status is null or SUCCESS. The document built from the details
		// goes to the connector together with the same status wrapper.
		PadMeetingDocument meetingDoc = PadFileUtils
				.generatePadMeetingDocument(rmDetails);

		RemoteMeetingConnectorThread connector = new RemoteMeetingConnectorThread(
				rmDetails, meetingDoc, joinStat);
		FutureTask<OutgoingClientConnection> clientConnection = new FutureTask<OutgoingClientConnection>(
				connector);
		// This dialog is launched without the extra flag passed to the earlier ones, and no cancel
		// check follows it.
		OutgoingClientConnection connection = (OutgoingClientConnection) AnywherePadProgressBar.launch(
				clientConnection, Messages.info_open_files.getMessage());

		// check for error from connection
		if (joinStat.getJoinStatus() != null
				&& !joinStat.getJoinStatus().equals(JoinStatusWrapper.JOIN_STATUS.SUCCESS)) {
			JoinStatusWrapper.JOIN_STATUS joinStatus = joinStat.getJoinStatus();
			String title = Messages.errtitle_join_host.getMessage();
			// After connecting, only WEBSOCKET_CONNECT_FAIL is reported; any other failure status
			// returns silently.
			switch (joinStatus) {
			case WEBSOCKET_CONNECT_FAIL:
				title = Messages.errtitle_timeout_join_host.getMessage();
				String message = Messages.error_server_unreachable.getMessage();
				SWTUtils.displayErrorMsg(message, title);
				break;
			default:
				return;
			}
		}

	}

	/**
	 * @param meetingRegion
	 *            the meetingRegion to set
	 */
	public void setMeetingRegion(String meetingRegion) {
		this.meetingRegion = meetingRegion;
	}

	/**
	 * @return the meetingRegion
	 */
	public String getMeetingRegion() {
		return meetingRegion;
	}
}
