/*
 * Builds download info for a meeting by reading its files' sync dates and checking those documents
 * for annotation updates.
 */
package com.tortaro.meetings;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;

import java.util.Map;

public class MeetingInfoResolver {
	public MeetingDownloadInfo resolve(RemoteMeetingDetails meeting) {
		Map<String, Long> filesSizeMap = ServerDataUtils.getDocSyncDates(meeting.getFiles());
		return MeetingManager.checkDocumentAnnotationUpdates(meeting.getMeetingId(), filesSizeMap);
	}
}
