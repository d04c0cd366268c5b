package com.tortaro.anywherepad.network.service;

import java.io.File;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

import lombok.Data;

/**
 * What a hosted meeting announces about itself (on the LAN and to joining participants): the
 * meeting, its host and the document shown in it.
 */
@Data
public class OwlPadServiceMeetingInfo {
	private String meetingId;
	private String onlineMeetingId;
	private String meetingTitle;
	private String meetingPassword;
	private String meetingType;
	private Date meetingSchedule;
	private Date createDt;
	private String broadcastType;
	private String deviceId;
	private String deviceUserName;
	private String hostUserId;
	private String documentID;
	private String meetingFileName;
	private File meetingFile;
	private boolean adhoc;
	private boolean online;
	private String privacy;
	private String venue;
	private Integer netProtocolVersion;

	/** The host's document; its name is the file name sent to participants. */
	public void setMeetingFile(File meetingFile) {
		this.meetingFile = meetingFile;
		this.meetingFileName = meetingFile == null ? null : meetingFile.getName();
	}

	/** The document's type as sent to participants: the upper-case extension of its file name. */
	public String getFileTypeDesc() {
		return FilenameUtils.getExtension(meetingFileName).toUpperCase();
	}
}
