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
	
	public void addFileSize(String fileId, Long size) {
		fileSizes.put(fileId, size);
	}

	public String getMeetingId() {
		return meetingId;
	}

	public String getName() {
		return name;
	}

	public Map<String, Long> getFileSizes() {
		return fileSizes;
	}
}
