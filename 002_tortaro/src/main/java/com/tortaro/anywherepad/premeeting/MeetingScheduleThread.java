/*
 * Loads the scheduled meetings and the remote meeting list on a background thread, storing each
 * for the caller. In every outcome it wakes the SWT display so the UI thread can read them.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

/**
 * Spawned as a child thread to retrieve the scheduled meetings and the remote meeting list.
 */
public class MeetingScheduleThread extends Thread {
	
	private MeetingList remoteMeetingList;
	private MeetingList mtgSchedule;
	
	@Override
	public void run() {
		try {
			// If the first fetch throws, the second is skipped and both lists stay null.
			setMtgSchedule(DMSUtils.retrieveScheduledMeetings());
			setRemoteMeetingList(DMSUtils.getRemoteMeetingList());
		} catch (Exception e) {
			SWTUtils.logError(e);
		} finally {
			System.out.println("Waking up.");
			SWTUtils.getDisplay().wake();
		}
	}

	public void setMtgSchedule(MeetingList mtgSchedule) {
		this.mtgSchedule = mtgSchedule;
	}

	public MeetingList getMtgSchedule() {
		return mtgSchedule;
	}

	public void setRemoteMeetingList(MeetingList remoteMeetingList) {
		this.remoteMeetingList = remoteMeetingList;
	}

	public MeetingList getRemoteMeetingList() {
		return remoteMeetingList;
	}
}
