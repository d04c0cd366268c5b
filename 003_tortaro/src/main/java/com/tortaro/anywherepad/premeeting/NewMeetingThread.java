/*
 * Calls DMSUtils.startMeetNow on a separate thread with the host, title and ErrorBean given at
 * construction. getDetails returns the result, or null if the call threw; in that case the
 * exception is printed and logged.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.dms.MeetNowDetails;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

public class NewMeetingThread extends Thread {

	private String host;
	private String title;
	private ErrorBean eb;
	
	/**
	 * Written by run; reading it after join() returns makes that write visible to the caller.
	 */
	MeetNowDetails meetingDetails;
	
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
		}
	}
	
	public MeetNowDetails getDetails(){
		return meetingDetails;
	}

}
