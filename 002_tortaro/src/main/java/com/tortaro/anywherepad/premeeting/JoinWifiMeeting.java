/*
 * Joins a meeting over a direct network connection. It shows a status dialog, starts a local
 * broadcast host first when hosting, connects an OutgoingClientConnection to ipAddress and port,
 * and runs the rest of the join through callbacks on a ResponseEventAdapter. The host's meeting
 * info is checked against the meeting chosen at construction, and only a match sends the join
 * request. File info, queue and data events then drive the dialog's progress. The file-end event
 * calls startMeeting, which saves records in one database transaction and then opens a Viewer. The
 * dialog and adapter are fields shared by joinMeeting and the callbacks, so the status setters
 * work only after joinMeeting has run.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.message.impl.MeetingFileInfo;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.ui.screen.InputMeetingPassword;
import com.tortaro.anywherepad.ui.viewer.docdata.PadFileUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgenda;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaItem;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.MeetingFileUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.filesys.FileSystemOperations;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.pref.UserPreference;
import com.tortaro.owlpad.screen.viewer.Viewer;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public class JoinWifiMeeting {

	/**
	 * The meeting the user picked. Its ID is compared with the ID the host reports, and its title,
	 * file name and document ID are used to build the fallback agenda.
	 */
	private OwlPadServiceMeetingInfo meetingInfo;
	/**
	 * Created anew by each joinMeeting call. Every failure path disposes it, and the status
	 * setters only forward to it.
	 */
	private MeetingStatusDialog pb;
	/**
	 * Kept in a field so that code running later on the UI side can unregister it from the
	 * connection.
	 */
	private ResponseEventAdapter adapter;
	private String ipAddress;
	/**
	 * Replaced by the broadcast host's local port when hosting.
	 */
	private int port;
	
	/**
	 * When true, joinMeeting uses meetingHost, so setMeetingHost must be called before
	 * joinMeeting.
	 */
	private boolean isHosting = false;
	private MeetingHost meetingHost;
	/**
	 * When non-null, startMeeting builds the whole meeting document from these details instead of
	 * a one-item agenda.
	 */
	RemoteMeetingDetails meetingDetails;
	
	public JoinWifiMeeting(OwlPadServiceMeetingInfo info, String ipAddress, int port, RemoteMeetingDetails rmDetails) {
		this.meetingInfo = info;
		this.ipAddress = ipAddress;
		this.port = port;
		this.meetingDetails = rmDetails;
	}
	
	/**
	 * Returns as soon as the meeting-info request is sent. Every later step happens in the adapter
	 * callbacks below.
	 */
	public void joinMeeting() throws Exception {
		
		SWTUtils.logInfo("Wifi meeting: " + meetingInfo.getMeetingTitle() + " -- " + 
				meetingInfo.getDeviceUserName() + " -- " + meetingInfo.getMeetingSchedule());
		
		pb = new MeetingStatusDialog();

		// The host starts before the client connects, so the client then talks to its own host on
		// the port that host bound. If the start fails, the error is shown, the dialog is disposed
		// and no connection is made.
		if (isHosting()) {
			try {
				meetingHost.startBroadcast();
				port = meetingHost.getLocalPort();
			} catch (Exception e) {
				SWTUtils.displayErrorMsg(e.getMessage(), Labels.label_error.getLabel());
				SWTUtils.logError(e);
				pb.disposeProgressbar();
				return;
			}
		}

		// The dialog is handed to SWTUtils.execute before any network traffic, so the callbacks
		// find it already in place.
		SWTUtils.execute(pb, false);

		pb.joinMeeting();
		
		final OutgoingClientConnection client = new OutgoingClientConnection(ipAddress, port);
		
		adapter = new ResponseEventAdapter() {
			
			@Override
			public void processMeetingInfo(OutgoingClientConnection client,
					OwlPadServiceMeetingInfo meetingInfo) {
				
				try {	
					// If the check throws, the dialog is disposed and the error is shown. A
					// generic message is used when the exception has no message.
					checkIfSameMeeting(meetingInfo);
				} catch (final Exception e) {
					SWTUtils.logError(e);
					pb.disposeProgressbar();
					SWTUtils.execute(new Runnable() {
						public void run() {
							SWTUtils.displayErrorMsg(e.getMessage() == null ? Messages.error_generic_error.getMessage()
									: e.getMessage(), Labels.label_error.getLabel());
						}
					}, true);
				}
			}
			
			@Override
			public void processHostRequiresPassword(OutgoingClientConnection client) {
				// The result of the password prompt comes back later as processPasswordFailed or
				// processPasswordSuccess.
				InputMeetingPassword pass = new InputMeetingPassword();
				SWTUtils.execute(pass, true);
			}
			
			@Override
			public void processPasswordFailed(OutgoingClientConnection client) {
				System.out.println("Password failed...");
				// The dialog is cancelled and disposed before the password error is posted to the
				// UI.
				pb.doCancel();
				pb.disposeProgressbar();
				
				SWTUtils.execute(new Runnable() {
					public void run() {
						SWTUtils.displayErrorMsg(Messages.password_failed.getMessage(),
								Labels.password_title.getLabel());
					}
				} , true);
			}

			@Override
			public void processPasswordSuccess(OutgoingClientConnection client) {
				System.out.println("PASSWORD SUCCESS");
			}
			
			@Override
			public void processMeetingFileInfo(
					OutgoingClientConnection client, MeetingFileInfo info) {
				// A positive converted size takes precedence. For example, a file size of
				// 5,000,000 with a converted size of 3,200,000 sets the progress total to
				// 3,200,000, while a converted size of 0 keeps 5,000,000.
				long fileSize = info.getFileSize();
				if(info.getConvertedFileSize() > 0) {
					fileSize = info.getConvertedFileSize();
				}
				
				setMeetingStatusStartDownload(fileSize);
			}
			
			@Override
			public void processQueuedForDownload(OutgoingClientConnection client) {
				System.out.println("QUEUED FOR DOWNLOAD");
				setMeetingStatusWaitingForSlot();
			}
			
			@Override
			public void processFileData(OutgoingClientConnection client, long readLen) {
				System.out.println(readLen);
				setMeetingStatusDownloading(readLen);
			}
			
			@Override
			public void processFileEnd(OutgoingClientConnection client) {
				System.out.println("START_MEETING");
				// The end of the file transfer is the point where the meeting is saved and opened.
				startMeeting();				
			}
			
			@Override
			public void processDisconnection(OutgoingClientConnection client) {
				pb.disposeProgressbar();
				SWTUtils.execute(new Runnable() {
					public void run() {
						// Removing the listener stops further events from reaching this object
						// once the user is told of the disconnection.
						client.removeResponseEventListener(adapter);
						SWTUtils.displayErrorMsg("disconnected", Labels.label_error.getLabel());
					}
				}, true);
			}
			
			@Override
			public void processDownloadFailure(OutgoingClientConnection client) {
				pb.disposeProgressbar();
				SWTUtils.execute(new Runnable() {
					public void run() {
						SWTUtils.displayErrorMsg("download failed", Labels.label_error.getLabel());
					}
				}, true);
			}
		};
		
		// The listener is registered before the request is sent, so the reply cannot arrive while
		// no listener is attached.
		client.addResponseEventListener(adapter);
		client.sendRequestMeetingInfoForJoin();
	}
	
	
	/**
	 * The parameter shadows the field, so this.meetingInfo is the chosen meeting and meetingInfo
	 * is the host's reply. A match sends the join with the device ID, login user name, DMS user ID
	 * and server ID. A mismatch disposes the dialog, tells the user the meeting changed and closes
	 * the connection.
	 */
	private void checkIfSameMeeting(OwlPadServiceMeetingInfo meetingInfo) throws Exception {	
		String meetingId = this.meetingInfo.getMeetingId();
		
		if(meetingId.equals(meetingInfo.getMeetingId())) {
			SWTUtils.logInfo("Joining meeting " + meetingInfo.getDocumentID());
			OutgoingClientConnection client = OutgoingClientConnection.getClient();
			
			client.joinWifiMeeting(meetingInfo, AnywherePadEngine.getDeviceId(), AnywherePadEngine.getLoginUser().getName()
					, AnywherePadEngine.getDmsInternalUserId(), AnywherePadEngine.getLoginUser().getServerId());
		} else {
			pb.disposeProgressbar();
			SWTUtils.execute(new Runnable() {
				
				@Override
				public void run() {
					SWTUtils.displayMessage(
							com.tortaro.anywherepad.constants.Messages.changed_meeting_dialog_title
									.getMessage(),
							com.tortaro.anywherepad.constants.Messages.change_meeting_dialog_prompt
									.getMessage());
				}
			}, true);
			// This runs on the calling thread right after the message is scheduled, not inside the
			// runnable.
			OutgoingClientConnection.getClient().close(true);
		}
	}

	/**
	 * The status setters assume pb exists, which is true only after joinMeeting has run.
	 */
	public void setMeetingStatusStartDownload(long fileSize) {
		pb.startDownload(fileSize);
	}

	public void setMeetingStatusDownloading(long downloaded) {
		pb.setProgress(downloaded);
	}

	public void setMeetingStatusWaitingForSlot() {
		pb.waitingForDownloadSlot();
	}

	public void setMeetingStatusFileOpen() {
		pb.openMeetingFile();
	}
	
	/**
	 * Works in two stages: database work on the calling thread, then building the viewer inside a
	 * runnable. Any failure disposes the dialog and closes the connection with false.
	 */
	private void startMeeting() {
		final OutgoingClientConnection client = OutgoingClientConnection
				.getClient();
		
		try {
			UserPreference pref = UserPreference.getInstance();
			setMeetingStatusFileOpen();
			// Saving the meeting and document and fetching the latest annotations share one
			// transaction. Commit happens only after all of them succeed, any exception rolls back
			// and is rethrown to the outer catch, and the finally block closes the connection
			// either way.
			Connection conn = ConnectionManager.getConnection();
			
			try {
				saveMeetingToDB(conn);
				markDocumentAsRead(conn);
				
				FileSystemOperations.getLatestAnnotations(pref.getServletUrl(), meetingInfo.getDocumentID(),
						conn);

				conn.commit();
			} catch (Exception e) {
				conn.rollback();
				throw e;
			} finally {
				ConnectionManager.closeConnection();
			}
	
			// Scheduled only after the commit, so the viewer never opens for a meeting whose
			// records failed to save.
			SWTUtils.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						// The adapter is unregistered before the viewer opens, so no more join
						// events reach this object.
						client.removeResponseEventListener(adapter);
						PadMeetingDocument meetingDoc = null;
						
						// With no meeting details, a one-item agenda is built from meetingInfo.
						// The item is numbered 1, shows "1", starts at page 1 and holds the
						// downloaded document. Purpose and commentary end up as empty strings
						// here.
						if(getMeetingDetails() == null) {
							PadMeetingAgenda agenda = new PadMeetingAgenda();
							agenda.setTitle(meetingInfo.getMeetingTitle());
							agenda.setPurpose(meetingDetails != null && meetingDetails.getPurpose() != null ? meetingDetails.getPurpose() : "");
							agenda.setCommentary(meetingDetails != null && meetingDetails.getCommentary() != null ? meetingDetails.getCommentary() : "");
							
							PadMeetingAgendaItem agendaItem = new PadMeetingAgendaItem();
							agendaItem.setAgendaItem(1);
							agendaItem.setAgendaDisplayItem("1");
							agendaItem.setAgendaTitle(meetingInfo.getMeetingFileName());
							agendaItem.setPageNo(1);
							
							agendaItem.addDocument(meetingInfo.getDocumentID(), meetingInfo.getMeetingFileName());
							
							agenda.addAgenda(agendaItem);
							if (meetingDetails != null) {
								agenda.setAgendaCoverSheet(meetingDetails.getAgendaCoverSheet());
							}
							
							// The single document ID is paired with the local file found by
							// document ID and file name.
							meetingDoc = PadFileUtils.generatePadMeetingDocument(meetingInfo.getMeetingId(), meetingInfo.getMeetingTitle(), new String[] {meetingInfo.getDocumentID()}, 
									new File[] {BinderUtils.getDownloadedDocumentfile(meetingInfo.getDocumentID(), meetingInfo.getMeetingFileName())}
									, agenda);
						} else {
							meetingDoc = PadFileUtils.generatePadMeetingDocument(getMeetingDetails());
						}
						pb.disposeProgressbar();
						Viewer viewer = new Viewer(meetingDoc, ViewerMode.LOCAL);
	
						SWTUtils.openViewer(viewer);
						// The sync request goes out only after the viewer has been opened.
						client.sendSyncOnJoin();
					} catch (Exception e) {
						// If building or opening the viewer fails, the connection is closed with
						// false, and an IOException from close is only logged.
						pb.disposeProgressbar();
						SWTUtils.logError(e);
						try {
							client.close(false);
						} catch (IOException e1) {
							SWTUtils.logError(e1);
						}
					}
				}
			}, true);
		} catch (Exception e) {
			pb.disposeProgressbar();
			SWTUtils.logError(e);
			try {
				OutgoingClientConnection.getClient().close(false);
			} catch (IOException e1) {
				SWTUtils.logError(e1);
			}
		} 
	}
	
	/**
	 * Reads the meeting info and file info held by the client connection, that is, what the host
	 * sent, rather than the field. Its exceptions reach startMeeting's rollback.
	 */
	private void saveMeetingToDB(Connection conn) throws IOException,
			SQLException {

		OutgoingClientConnection client = OutgoingClientConnection
				.getClient();
		MeetingFileUtils.saveMeeting(conn, client.getMeetingInfo(),
				AnywherePadEngine.getDeviceId(),
				AnywherePadEngine.getDmsInternalUserId(),
				AnywherePadEngine.getLoginUser().getServerId());
		MeetingFileUtils.saveDocument(conn, client.getMeetingFileInfo(),
				AnywherePadEngine.getDmsInternalUserId(),
				AnywherePadEngine.getLoginUser().getServerId());

	}

	private void markDocumentAsRead(Connection conn) {
		
	}

	public boolean isHosting() {
		return isHosting;
	}

	/**
	 * Must be set, together with setMeetingHost, before joinMeeting for the hosting path to run.
	 */
	public void setHosting(boolean isHosting) {
		this.isHosting = isHosting;
	}

	public MeetingHost getMeetingHost() {
		return meetingHost;
	}

	public void setMeetingHost(MeetingHost meetingHost) {
		this.meetingHost = meetingHost;
	}

	public RemoteMeetingDetails getMeetingDetails() {
		return meetingDetails;
	}

	public void setMeetingDetails(RemoteMeetingDetails meetingDetails) {
		this.meetingDetails = meetingDetails;
	}
}
