/*
 * Pages through meetings by creation date. The createDt of each page's last meeting becomes the
 * DATETIME of the next request, and fetching stops on a short or empty page.
 */
package com.tortaro.anywherepad.utils.meetings.fetch;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.MeetingList;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateMeetingsFetcher extends AbstractMeetingFetcher {
	
	private static final Logger logger = LoggerFactory.getLogger(DateMeetingsFetcher.class);
	private static final String DATETIME_KEY = "DATETIME";
	
	/**
	 * Long.MAX_VALUE marks that no create date has been recorded yet; getSyncParams depends on
	 * that.
	 */
	private long lastCreateDate = Long.MAX_VALUE;
	
	/**
	 * Uses the createDt of the list's last element; a null or empty list leaves the stored value
	 * unchanged.
	 */
	protected void updateLastCreateDate(List<RemoteMeetingDetails> meetings) {
		
		logger.trace("Updating last meeting's create date...");
		
		if (meetings != null && !meetings.isEmpty()) {
			final int detailsListSize = meetings.size();		
			logger.trace("Details list size: " + detailsListSize);
		
			logger.trace("Current last meeting's create date: " + getLastCreateDate());
			final RemoteMeetingDetails lastDetail = meetings.get(detailsListSize - 1);
			if (logger.isDebugEnabled()) {
				logger.trace("Last meeting's create date is now " 
						+ lastDetail.getCreateDt() + " from " + getLastCreateDate());
			}
			setLastCreateDate(lastDetail.getCreateDt());
		}
		
		logger.trace("Done updating last meeting's create date");
	}
	
	protected void setLastCreateDate(long lastCreateDate) {
		logger.debug("Setting last meeting's create date to: " + lastCreateDate);
		this.lastCreateDate = lastCreateDate;
		logger.trace("Last meeting's create date set");
	}
	
	protected long getLastCreateDate() {
		return this.lastCreateDate;
	}
	
	@Override
	protected String getPath() {
		return "/jsp/dm/servlet/getOnlineMeetingsFromDate";
	}
	
	/**
	 * Before any page this returns "", so buildUrl adds no "&"; after a page whose last createDt
	 * is 1500, it returns "DATETIME=1500".
	 */
	@Override
	protected String getSyncParams() {
		
		// Leave out the DATETIME key/value pair while no
		// create date has been recorded yet.
		if (getLastCreateDate() < Long.MAX_VALUE) {
			return (DATETIME_KEY + '=' + getLastCreateDate());
		} else {
			return "";
		}
	}
	
	/**
	 * With maxRecords 100, a page of 40 records sets done, while a page of 100 asks again; the
	 * create date is updated even on the final page.
	 */
	@Override
	protected void addMeetings(MeetingList meetingList, List<RemoteMeetingDetails> meetings) {
		
		if (logger.isDebugEnabled()) {
			logger.debug("Records returned: " + meetingList.getRecordsReturned());
			logger.debug("Max records value: " + meetingList.getMaxRecords());
		}
		
		// Done when nothing was returned, the list is empty,
		// or fewer records than the max were returned
		if ((meetingList.getRecordsReturned() == 0) || 
				(meetingList.isEmpty()) ||
				(meetingList.getRecordsReturned() < meetingList.getMaxRecords()))
		{
			logger.debug("Records returned: " + meetingList.getRecordsReturned());
			setDone(true);
		}
		
		updateLastCreateDate(meetings);
	}

}
