/*
 * Starts an immediate meeting for a host and title on a background thread, keeping the returned
 * MeetNowDetails and waking the SWT display when done, whether or not it succeeded.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.dms.MeetNowDetails;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

/**
 * Spawned as a child thread to start a new meeting
 */
public class NewMeetingThread extends Thread {
	
	private String host;
	private String title;
	private ErrorBean eb;
	
	MeetNowDetails meetingDetails;
	
	/**
	 * The ErrorBean is the caller's own, so whatever DMSUtils writes into it can be read through
	 * the caller's reference after the wake.
	 */
	public NewMeetingThread(String aHost, String aTitle, ErrorBean anEb) {
		host = aHost;
		title = aTitle;
		eb = anEb;
	}
	
	@Override
	public void run() {
		try {
			meetingDetails = DMSUtils.startMeetNow(host, title, eb);

		} catch (Exception e) {
			e.printStackTrace();
			SWTUtils.logError(e);
		} finally {
			System.out.println("Waking up.");
			SWTUtils.getDisplay().wake();
		}
	}
	
	public MeetNowDetails getDetails(){
		return meetingDetails;
	}

}
