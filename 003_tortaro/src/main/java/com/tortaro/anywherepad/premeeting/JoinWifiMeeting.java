/*
 * Joins a meeting over the local network: when hosting, it first starts this device's own
 * broadcast host, then opens a client connection and asks the server for meeting info. A response
 * listener reacts to each server reply by checking the meeting id, asking for a password, driving
 * a progress dialog through the download, and starting the meeting when the file ends. Starting
 * saves the meeting to the local database in one transaction, then builds the document and opens
 * the viewer through SWTUtils.execute. The status dialog pb is shared by all of these steps and is
 * disposed on the failure paths. Call setHosting and setMeetingHost before joinMeeting when this
 * device hosts.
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
	 * Meeting the user picked: its id is compared with the server's reply, and its title, document
	 * id and file name build the one-item agenda.
	 */
	private OwlPadServiceMeetingInfo meetingInfo;
	private MeetingStatusDialog pb;
	private ResponseEventAdapter adapter;
	private String ipAddress;
	private int port;
	private boolean isHosting = false;
	private MeetingHost meetingHost;
	/**
	 * When non-null, the viewer document is built from these details instead of the one-item
	 * agenda.
	 */
	RemoteMeetingDetails meetingDetails;
	public JoinWifiMeeting(OwlPadServiceMeetingInfo info, String ipAddress, int port, RemoteMeetingDetails rmDetails) {
		this.meetingInfo = info;
		this.ipAddress = ipAddress;
		this.port = port;
		this.meetingDetails = rmDetails;
	}
	
	public void joinMeeting() throws Exception {
		
		SWTUtils.logInfo("Wifi meeting: " + this.meetingInfo.getMeetingTitle() + " -- " + this.meetingInfo.getDeviceUserName()
				+ " -- " + this.meetingInfo.getMeetingSchedule());
		
		
		// A new dialog is made on each call, so every callback below refers to this join's dialog.
		pb = new MeetingStatusDialog();
		// When hosting, port is replaced by the host's local port, so the client connects to the
		// host this device just started; ipAddress stays as given. A broadcast failure returns
		// before any connection is made.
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
		SWTUtils.execute(pb, false);
		pb.joinMeeting();
		final OutgoingClientConnection client = new OutgoingClientConnection(ipAddress, port);
		// Each callback runs when the server sends the matching reply; this listener is the only
		// link between the connection and this object.
		adapter = new ResponseEventAdapter() {
			public void processMeetingInfo (OutgoingClientConnection conn, OwlPadServiceMeetingInfo meetingInfo) {
				try {
					// A different meeting id closes the connection inside checkIfSameMeeting; any
					// exception, such as one from a null selected id, lands in the catch below.
					checkIfSameMeeting(meetingInfo);
				} catch (final Exception e) {
					SWTUtils.logError(e);
					pb.disposeProgressbar();
					SWTUtils.execute(new Runnable() {
						public void run() {
							// Falls back to the generic message when the exception carries none.
							SWTUtils.displayErrorMsg(e.getMessage() == null ? Messages.error_generic_error.getMessage()
									: e.getMessage(), Labels.label_error.getLabel());
						}
					}, true);
				}
			}
			
			public void processHostRequiresPassword(OutgoingClientConnection conn) {
				//show password dialog
				InputMeetingPassword pass = new InputMeetingPassword();
				SWTUtils.execute(pass, true);
			}
			
			public void processPasswordFailed(OutgoingClientConnection conn) {
				System.out.println("Password failed...");
				// Cancels the dialog before disposing it, then shows the failure message.
				pb.doCancel();
				pb.disposeProgressbar();
				SWTUtils.execute(new Runnable() {
					public void run() {
						SWTUtils.displayErrorMsg(Messages.password_failed.getMessage(), Labels.password_title.getLabel());						
					}
				}, true);
				
			}
			public void processPasswordSuccess(OutgoingClientConnection conn) {
				System.out.println("PASSWORD SUCCESS");
			}
			public void processMeetingFileInfo(OutgoingClientConnection conn, MeetingFileInfo meetingFileInfo) {
				long fileSize = meetingFileInfo.getFileSize();
				// The converted size wins when positive: a file size of 5000 with a converted size
				// of 3000 sets the dialog total to 3000, while a converted size of 0 keeps 5000.
				if (meetingFileInfo.getConvertedFileSize() > 0) {
					fileSize = meetingFileInfo.getConvertedFileSize();
				}
				setMeetingStatusStartDownload(fileSize);
			}
			public void processQueuedForDownload(OutgoingClientConnection conn) {
				System.out.println("QUEUED FOR DOWNLOAD");
				setMeetingStatusWaitingForSlot();
				
			}
			
			// The count is passed unchanged to the dialog's setProgress.
			public void processFileData(OutgoingClientConnection conn, long numOfByteDDLed) {
				System.out.println(numOfByteDDLed);
				setMeetingStatusDownloading(numOfByteDDLed);
				
			}
			
			public void processFileEnd(OutgoingClientConnection conn) {
				System.out.println("START_MEETING");
				startMeeting();
			}
			
			public void processDisconnection(OutgoingClientConnection conn) {
				pb.disposeProgressbar();
				SWTUtils.execute(new Runnable() {
					public void run() {	
						// Removing the listener stops further callbacks from reaching this join
						// once the connection has dropped.
						client.removeResponseEventListener(adapter);
						SWTUtils.displayErrorMsg("disconnected", Labels.label_error.getLabel());						
					}
				}, true);
			}
			
			public void processDownloadFailure(OutgoingClientConnection conn) {
				pb.disposeProgressbar();
				SWTUtils.execute(new Runnable() {
					public void run() {
						SWTUtils.displayErrorMsg("download failed", Labels.label_error.getLabel());						
					}
				}, true);
			}
			
		};
		// The listener is registered before the request is sent, so the reply cannot arrive while
		// no listener is in place.
		client.addResponseEventListener(adapter);
		client.sendRequestMeetingInfoForJoin();
	}
	
	/**
	 * Only a reply with the same meeting id as the selected one leads to a join; any other id shows
	 * a notice, closes the connection, and the join goes no further.
	 */
	private void checkIfSameMeeting(OwlPadServiceMeetingInfo meetingInfo2) throws Exception{
		String meetingId = this.meetingInfo.getMeetingId();
		// The join goes on only when the ids match; the join request also carries this device's
		// id, user name, internal user id and server id.
		if (meetingId.equals(meetingInfo2.getMeetingId())) {
			SWTUtils.logInfo("Joining meeting " + meetingInfo2.getDocumentID());
			OutgoingClientConnection client = OutgoingClientConnection.getClient();
			client.joinWifiMeeting(meetingInfo2,
					AnywherePadEngine.getDeviceId(),AnywherePadEngine.getLoginUser().getName(),
					AnywherePadEngine.getDmsInternalUserId(),
					AnywherePadEngine.getLoginUser().getServerId());
		}else{
			pb.disposeProgressbar();
			SWTUtils.execute(new Runnable() {
				public void run() {
					SWTUtils.displayMessage(Messages.changed_meeting_dialog_title.getMessage(), Messages.change_meeting_dialog_prompt.getMessage());
				}
			}, true);
			// Closes the shared client after scheduling the notice.
			OutgoingClientConnection.getClient().close(true);
		}
	}
	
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
	 * Runs in two phases: a database phase, and then building the viewer. A failure in the
	 * database phase skips the viewer and closes the client with close(false).
	 */
	private void startMeeting() {
		final OutgoingClientConnection client = OutgoingClientConnection.getClient();
		try {
		
		UserPreference pref = UserPreference.getInstance();
		
		setMeetingStatusFileOpen();
		Connection conn = ConnectionManager.getConnection();
		// Saving the meeting, saving the document and fetching the latest annotations form one
		// transaction: commit runs only if all three succeed, otherwise it rolls back and rethrows
		// to the outer catch. The connection is closed in every case.
		try {
			
			saveMeetingToDB(conn);
			markDocumentAsRead(conn);
			FileSystemOperations.getLatestAnnotations(pref.getServletUrl(),
					meetingInfo.getDocumentID(), conn);
		
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		}
		finally {
			ConnectionManager.closeConnection();
		}
		// Exceptions in this runnable are caught inside it, not by the outer catch, and are
		// handled the same way.
		SWTUtils.execute(new Runnable() {
			public void run() {
				try {
					// The listener is removed before the viewer opens, so no later download
					// callback reaches this join.
					client.removeResponseEventListener(adapter);
					
					PadMeetingDocument meetingDoc = null;
					
					// Without remote details, a single agenda item numbered 1 on page 1 holds the
					// one downloaded document under the meeting's file name.
					if(getMeetingDetails() == null) {
						PadMeetingAgenda agenda = new PadMeetingAgenda();
						agenda.setTitle(meetingInfo.getMeetingTitle());
						
						PadMeetingAgendaItem agendaItem = new PadMeetingAgendaItem();
						agendaItem.setAgendaItem(1);
						agendaItem.setAgendaTitle(meetingInfo.getMeetingFileName());
						agendaItem.setPageNo(1);
						
						agendaItem.addDocument(meetingInfo.getDocumentID(), meetingInfo.getMeetingFileName());
						agenda.addAgenda(agendaItem);
						
						meetingDoc = PadFileUtils.generatePadMeetingDocument(meetingInfo.getMeetingId(),
									meetingInfo.getMeetingTitle(),
									new String[] { meetingInfo.getDocumentID() },
									new File[] { BinderUtils.
												getDownloadedDocumentfile(meetingInfo.getDocumentID(), meetingInfo.getMeetingFileName() ) },
									agenda);
					}
					else {
						meetingDoc = PadFileUtils.generatePadMeetingDocument(getMeetingDetails());
					}
					
					// The dialog is disposed before the viewer opens, and the join sync is sent
					// only after the viewer is open.
					pb.disposeProgressbar();
					Viewer viewer = new Viewer(meetingDoc, ViewerMode.LOCAL);
					SWTUtils.openViewer(viewer);
					client.sendSyncOnJoin();
				} catch (Exception e) {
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
	 * Stores the meeting info and file info held by the shared client, meeting first and then
	 * document, on the caller's connection; commit and rollback stay with startMeeting.
	 */
	private void saveMeetingToDB(Connection conn) throws IOException, SQLException{
		OutgoingClientConnection client = OutgoingClientConnection.getClient();
		MeetingFileUtils.saveMeeting(conn, client.getMeetingInfo(), AnywherePadEngine.getDeviceId(),
				AnywherePadEngine.getDmsInternalUserId(),
				AnywherePadEngine.getLoginUser().getServerId());
		
		MeetingFileUtils.saveDocument(
				conn,
				client.getMeetingFileInfo(),
				AnywherePadEngine.getDmsInternalUserId(),
				AnywherePadEngine.getLoginUser().getServerId());
	}
	
	private void markDocumentAsRead(Connection conn) {
		
		
	}

	public boolean isHosting() {
		return isHosting;
	}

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
		return this.meetingDetails;
	}

	public void setMeetingDetails(RemoteMeetingDetails meetingDetails) {
		this.meetingDetails = meetingDetails;
	}
}
