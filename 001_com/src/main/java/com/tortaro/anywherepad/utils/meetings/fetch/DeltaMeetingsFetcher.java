/*
 * Fetches changes since a stored delta ID. Each request sends DELTA_ID, and each page is flagged
 * so its delta ID is saved.
 */
package com.tortaro.anywherepad.utils.meetings.fetch;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.MeetingList;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DeltaMeetingsFetcher extends AbstractMeetingFetcher {

	private static final String DELTA_ID_KEY = "DELTA_ID";
	
	public DeltaMeetingsFetcher(String deltaId) {
		
		this.deltaId = deltaId;	
	}

	@Override
	protected String getPath() {
		return "/jsp/dm/servlet/getOnlineMeetingsFromDelta";
	}
	
	@Override
	protected String getSyncParams() {
		
		return DELTA_ID_KEY + '=' + deltaId;
	}

	@Override
	protected void addMeetings(MeetingList meetingList,
			List<RemoteMeetingDetails> meetings) {
		
		// Check delta IDs
		if (StringUtils.equals(deltaId, meetingList.getDeltaId())) {
			setDone(true);
		}		
	}
	
	@Override
	protected boolean shouldSaveDeltaId() {
		return true;
	}

}
