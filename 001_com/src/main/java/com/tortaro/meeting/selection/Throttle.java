package com.tortaro.meeting.selection;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.RemoteMeetingFileDownloader;

import java.util.Collection;

/**
 * Holds a bulk download back when it is too large: the check passes only while the meetings are
 * no more than the meeting limit and the files still to download no more than the file limit.
 */
class Throttle {

	private final int meetingLimit;

	private final int fileLimit;

	Throttle(int meetingLimit, int fileLimit) {
		this.meetingLimit = meetingLimit;
		this.fileLimit = fileLimit;
	}

	MeetingCheckResult check(Collection<RemoteMeetingDetails> meetings) throws InterruptedException {
		if (meetings.size() > meetingLimit) {
			return new MeetingCheckResult(false);
		}
		int files = 0;
		for (RemoteMeetingDetails meeting : meetings) {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			files += RemoteMeetingFileDownloader.collectFiles(meeting).size();
			if (files > fileLimit) {
				return new MeetingCheckResult(false);
			}
		}
		return new MeetingCheckResult(true);
	}
}
