package com.tortaro.meetings;

import java.util.HashMap;
import java.util.Map;

/**
 * A file ID that is added again replaces the earlier size. getFileSizes returns the live map, so
 * callers see later additions.
 */
public class MeetingDownloadInfo {
	private final String meetingId;
	private final String name;
	private final Map<String, Long> fileSizes;
	
	public MeetingDownloadInfo(String meetingId, String name) {
		this.meetingId = meetingId;
		this.name = name;
		this.fileSizes = new HashMap<>();
	}
	
	/** Adds a document with its last sync date (see addFileSize). */
	public void addDocument(String docId, Long syncDate) {
		addFileSize(docId, syncDate);
	}

	public void addFileSize(String fileId, Long size) {
		fileSizes.put(fileId, size);
	}

	public String getMeetingId() {
		return meetingId;
	}

	public String getName() {
		return name;
	}

	/** The documents with their last sync dates (see getFileSizes). */
	public Map<String, Long> getDocuments() {
		return getFileSizes();
	}

	public Map<String, Long> getFileSizes() {
		return fileSizes;
	}
}
