package com.tortaro.anywherepad.network.message.impl;

import java.util.Date;

import lombok.Data;

/**
 * The description of a meeting's document that the host sends to a joining participant (and the
 * DMS details of it when the document came from the DMS).
 */
@Data
public class MeetingFileInfo {
	private String docTitle;
	private String documentID;
	private String fileName;
	private String fileType;
	private String fileDesc;
	private String fileVersion;
	private long fileSize;
	private long convertedFileSize;
	private long objId;
	private String serverId;
	private String uploadedBy;
	private String lastModifiedBy;
	private Date createDate;
	private Date lastModifiedDt;
	private Date lastRefreshDt;
}
