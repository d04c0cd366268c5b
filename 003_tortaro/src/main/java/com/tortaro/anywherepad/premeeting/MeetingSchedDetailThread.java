/*
 * Background thread that fetches one scheduled meeting's details by id; a caller reads
 * getMtgDetail and getResultCode after it finishes, and an exception leaves the detail null.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

public class MeetingSchedDetailThread extends Thread {

	private RemoteMeetingDetails mtgDetail;
	private String meetingId;
	private ErrorBean eb;

	public MeetingSchedDetailThread(String aMtgId) {
		this.meetingId = aMtgId;
	}

	public void run() {
		try {
			eb = new ErrorBean();
			setMtgDetail(DMSUtils.retrieveSchedMeetingDetail(meetingId, eb));

		} catch (Exception e) {
			SWTUtils.logError(e);
			e.printStackTrace();
		}
	}

	public void setMtgDetail(RemoteMeetingDetails mtgDetails) {
		this.mtgDetail = mtgDetails;
	}

	public RemoteMeetingDetails getMtgDetail() {

		return this.mtgDetail;
	}

	/**
	 * Throws NullPointerException if called before run has created the ErrorBean.
	 */
	public String getResultCode() {
		return this.eb.getCode();
	}
}
