/*
 * Starts a new meeting with a caller-given title. create shows an error and stops when the DMS is
 * offline; otherwise it hands the title to MeetingUtils.startRemoteMeeting. The Wi-Fi path hosts
 * locally. It builds a document id, writes a bundled whiteboard PDF under that id and records it
 * in the database, then configures a MeetingHost. It saves the host and join details to
 * UserPreference, and finally joins as host with one agenda item that points at the PDF.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.message.impl.MeetingFileInfo;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.network.utils.NetworkUtils;
import com.tortaro.anywherepad.ui.screen.MeetingTypeModal.MEETING_TYPE;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.MeetingFileUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.pref.UserPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public class NewMeetingUtils {

	/**
	 * Both fields are assigned in startWifiMeeting; setMeetingDetails relies on meetingHost
	 * already being set.
	 */
	private MeetingHost meetingHost;
	private UserPreference userPref;
	
	private final String WHITEBOARD_SRC_FILE = "whiteboard.pdf";
	private final String WHITEBOARD_FILE_EXT = ".pdf";
	private final String WIFI_PREFIX = "W";
	private final String WHITEBOARD_FILE_VERSION = "1.0";
	private final String ITEM_NO = "1";
	
	/**
	 * When the DMS is reported offline, this shows the offline error and returns without starting
	 * anything.
	 */
	public void create(String aTitle) {
		MEETING_TYPE meetingType = MEETING_TYPE.ANYWHERE;
		
		if(MEETING_TYPE.ANYWHERE == meetingType) {
			if(AnywherePadEngine.isDmsOffline()) {
				SWTUtils.displayErrorMsgByKey("offline_mode.start_remote_meeting", "offline_mode.title");
				return;
			}
			
			MeetingUtils.startRemoteMeeting(aTitle);
		} else if(MEETING_TYPE.WIFI == meetingType) {
			startWifiMeeting(aTitle);
		}
	}
	
	/**
	 * The steps run in a fixed order. The file and its record exist before the host is configured,
	 * and the host is configured before its meeting info is read. Preferences are saved before the
	 * host joins its own meeting.
	 */
	private void startWifiMeeting(String aTitle) {
		userPref = UserPreference.getInstance();
		meetingHost = new MeetingHost();
		
		// The id is "W" followed by a GUID. It is reused as the folder name, the PDF base name and
		// the document id, for example W<guid>/W<guid>.pdf under the work directory.
		String documentId = new StringBuilder(WIFI_PREFIX).append(NetworkUtils.getGUID()).toString();
		
		prepareFile(documentId);
		setMeetingDetails(aTitle, documentId);

		userPref.setWillNotRejoinOrRehost(true);
		
		OwlPadServiceMeetingInfo meetingInfo = meetingHost.getMeetingInfo();
		userPref.setSavedHostedDocumentId(meetingInfo.getDocumentID());
		userPref.setSavedHostedMeetingId(meetingInfo.getMeetingId());
		userPref.setSavedHostedMeetingTitle(meetingInfo.getMeetingTitle());
		// The schedule is stored as epoch milliseconds from Date.getTime().
		userPref.setSavedHostedMeetingSchedule(meetingInfo.getMeetingSchedule().getTime());
		userPref.setSavedHostedMeetingFile(meetingInfo.getMeetingFile().getAbsolutePath());
		userPref.setSavedHostedMeetingBroadcastType(meetingInfo.getBroadcastType());
		userPref.setSavedHostedMeetingPassword(meetingHost.getPassword());

		// The joined and to-be-rejoined fields copy the hosted values just read back from
		// userPref, so they all name the same meeting; the joined page starts at 0.
		userPref.setSavedJoinedMeetingId(userPref.getSavedHostedMeetingId());
		userPref.setSavedJoinedMeetingTitle(userPref.getSavedHostedMeetingTitle());
		userPref.setToBeRejoinedMeetingId(userPref.getSavedHostedMeetingId());
		userPref.setToBeRejoinedMeetingTitle(userPref.getSavedHostedMeetingTitle());
		userPref.setSavedJoinedPage(0);
		userPref.setJoinedNotExit(true);

		userPref.savePref();
		
		// Join the meeting as host
		RemoteMeetingDetails meetingDetails = new RemoteMeetingDetails();
		meetingDetails.setTitle(aTitle);
		meetingDetails.setSchedule(String.valueOf(new Date().getTime()));
		
		AgendaDetails agenda = new AgendaDetails();
		agenda.setTitle(aTitle);
		agenda.setItemNo(ITEM_NO);
		
		FileDetails fileDtls = new FileDetails();
		fileDtls.setDocId(meetingInfo.getDocumentID());
		fileDtls.setItemNo(ITEM_NO);
		fileDtls.setName(new StringBuilder(documentId).append(WHITEBOARD_FILE_EXT).toString());
		
		ArrayList<FileDetails> alFiles = new ArrayList<FileDetails>();
		alFiles.add(fileDtls);
		// The agenda and the meeting share one list instance holding the single whiteboard file,
		// so a change through either is seen by both.
		agenda.setFiles(alFiles);
		meetingDetails.setFiles(alFiles);
		
		ArrayList<AgendaDetails> alAgenda = new ArrayList<AgendaDetails>();
		alAgenda.add(agenda);
		meetingDetails.setAgendas(alAgenda);
		// An empty list rather than null is given for ad hoc files.
		meetingDetails.setAdhocFiles(new ArrayList<AdhocFileDetails>());
		
		MeetingUtils.joinWifiMeeting(
				meetingHost.getMeetingInfo(), meetingHost.getLocalAddress(), 
				meetingHost.getLocalPort(), meetingDetails, true, meetingHost);
	}
	
	private void setMeetingDetails(String aTitle, String documentId) {
		UserPreference userPref = UserPreference.getInstance();
		
		meetingHost.setHostUserName(AnywherePadAppUser.getInstance().getFullName());
		
		// A pending to-be-hosted meeting id from preferences is reused; without one, a random id
		// is generated.
		if(userPref.getToBeHostedMeetingId() == null) {
			meetingHost.setRandomMeetingID();
		} else {
			meetingHost.setMeetingID(userPref.getToBeHostedMeetingId());
		}

		meetingHost.setMeetingSchedule(new Date());
		meetingHost.setMeetingType("H");
		meetingHost.setMeetingTitle(aTitle);
		meetingHost.setBroadcastType("WIFI");
		meetingHost.setDocumentID(documentId);
		// BinderUtils looks up the path from the document id and the name <documentId>.pdf, the
		// same name initMeetingFile writes.
		meetingHost.setMeetingFile(BinderUtils.getDownloadedDocumentfile(
				documentId, 
				new StringBuilder(documentId).append(WHITEBOARD_FILE_EXT).toString()));
		meetingHost.setPassword(null);
	}
	
	private void prepareFile(String documentId) {
		initMeetingFile(documentId);
		saveDocumentRecord(documentId);
	}
	
	/**
	 * Copies the classpath resource whiteboard.pdf to <workDir>/<documentId>/<documentId>.pdf,
	 * creating the folder first so the output stream can open. The nested finally blocks close the
	 * output and then the input stream even if the copy fails. An IOException is logged and not
	 * rethrown, so meeting setup continues.
	 */
	private void initMeetingFile(String documentId) {
		try {
			InputStream is = NewMeetingUtils.class.getClassLoader().getResourceAsStream(WHITEBOARD_SRC_FILE);
			try {
				BinderUtils.createFolder(new StringBuilder(String.valueOf(AnywherePadEngine.getWorkDirPath())).append("/").append(documentId).toString());
				FileOutputStream fos = new FileOutputStream(new File(new StringBuilder(String.valueOf(AnywherePadEngine.getWorkDirPath()))
						.append("/").append(documentId).append("/").append(documentId).append(".pdf").toString()));
				try {
					IOUtils.copy(is, fos);
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
		} catch (IOException e) {
			SWTUtils.logError(e);
		}
	}
	
	/**
	 * Saves the record in one transaction: it commits on success, rolls back and rethrows on
	 * failure, and always releases the connection through ConnectionManager.
	 */
	private void saveDocumentRecord(String documentId) {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				MeetingFileInfo fileInfo = new MeetingFileInfo();
				fileInfo.setDocumentID(documentId);
				// Title and file name are both <documentId>.pdf, matching the file written by
				// initMeetingFile.
				fileInfo.setDocTitle(new StringBuilder(documentId).append(WHITEBOARD_FILE_EXT).toString());
				fileInfo.setFileType("F");
				fileInfo.setFileName(new StringBuilder(documentId).append(WHITEBOARD_FILE_EXT).toString());
				fileInfo.setFileSize(3180);
				fileInfo.setFileVersion(WHITEBOARD_FILE_VERSION);
				fileInfo.setLastModifiedBy(AnywherePadEngine.getDmsInternalUserId());
				fileInfo.setLastModifiedDt(new Date());
				fileInfo.setConvertedFileSize(3180);
				MeetingFileUtils.saveDocument(conn, fileInfo, AnywherePadEngine.getDmsInternalUserId(), AnywherePadEngine.getLoginUser().getServerId());
				conn.commit();
			} catch (Exception e) {
				conn.rollback();
				throw e;
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (Exception e) {
		}
	}
	
}
