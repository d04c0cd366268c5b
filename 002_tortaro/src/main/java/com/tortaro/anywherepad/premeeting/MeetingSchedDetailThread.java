/*
 * Fetches the details of one scheduled meeting on a background thread: run passes the meeting id
 * and a new ErrorBean to DMSUtils and stores the result. In every outcome it wakes the SWT
 * display, so a sleeping event loop can then read getMtgDetail and getResultCode.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

/**
 * Spawned as a child thread to retrieve the detail of a scheduled meeting.
 */
public class MeetingSchedDetailThread extends Thread {
	
	private RemoteMeetingDetails mtgDetail;
	private String meetingId;
	
	private ErrorBean eb;
	
	public MeetingSchedDetailThread(String aMtgId) {
		meetingId = aMtgId;
	}
	
	@Override
	public void run() {
		try {
			eb = new ErrorBean();
			setMtgDetail(DMSUtils.retrieveSchedMeetingDetail(meetingId, eb));
		} catch (Exception e) {
			SWTUtils.logError(e);
			e.printStackTrace();
		} finally {
			System.out.println("Waking up.");
			SWTUtils.getDisplay().wake();
		}
	}

	public void setMtgDetail(RemoteMeetingDetails mtgDetails) {
		this.mtgDetail = mtgDetails;
	}

	public RemoteMeetingDetails getMtgDetail() {
		return mtgDetail;
	}
	
	/**
	 * Call only after run has begun, since eb is first created there.
	 */
	public String getResultCode() {
		return eb.getCode();
	}
}
