/*
 * Holds whether a meeting check passed together with the download infos the caller acts on when it
 * did not; a null list becomes an empty list, and any other list is wrapped read-only.
 */
package com.tortaro.meeting.selection;

import com.tortaro.meetings.MeetingDownloadInfo;

import java.util.Collections;
import java.util.List;

class MeetingCheckResult {

	private final boolean valid;
	
	private final List<MeetingDownloadInfo> downloadInfos;
	
	/**
	 * Only this constructor is visible outside the class, and it always yields an empty info list.
	 */
	MeetingCheckResult(boolean valid) {
		this(valid, null);
	}
	
	private MeetingCheckResult(boolean valid, List<MeetingDownloadInfo> downloadInfos) {
		this.valid = valid;
		this.downloadInfos = downloadInfos == null ? 
				Collections.emptyList() 
				: Collections.unmodifiableList(downloadInfos);
	}
	
	public boolean isValid() {
		return this.valid;
	}
	
	public List<MeetingDownloadInfo> getDownloadInfos() {
		return this.downloadInfos;
	}
}
