/*
 * Fetches the scheduled meetings through DMSUtils on a separate thread and keeps the resulting
 * MeetingList for getMtgSchedule. If the fetch throws, the error is logged and the field keeps its
 * previous value, which is null by default.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

public class MeetingScheduleThread extends Thread {
	
	private MeetingList mtgSchedule;

	@Override
	public void run() {
		
		try {
			setMtgSchedule(DMSUtils.retrieveScheduledMeetings());
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
	}
	
	/**
	 * @param mtgSchedule the mtgSchedule to set
	 */
	public void setMtgSchedule(MeetingList mtgSchedule) {
		this.mtgSchedule = mtgSchedule;
	}

	/**
	 * @return the mtgSchedule
	 */
	public MeetingList getMtgSchedule() {
		return mtgSchedule;
	}

}
