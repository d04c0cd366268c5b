package com.tortaro.anywherepad.meeting;

import org.apache.commons.digester3.Digester;

import com.tortaro.anywherepad.schedule.ScheduleData;
import com.tortaro.anywherepad.schedule.ScheduleDataContainer;
import com.tortaro.company.config.CompanyRuleSet;

/**
 * Class that handles the parsing of meeting list data to internal classes.
 */
public final class MeetingListParser extends Digester {

	/**
	 * Constructs a new instance of the parsing class instance.
	 */
	public MeetingListParser() {
		super();
		setValidating(false);
		// create a meeting list object
		addObjectCreate("meetings", MeetingList.class);
		addSetProperties("meetings");
		// Both element kinds are counted, but only remote_meeting creates a RemoteMeetingDetails
		// and is added to the list.
		addCallMethod("meetings/remote_meeting", "incrementRecordsReturned");
		addCallMethod("meetings/reviewroom", "incrementRecordsReturned");
		// create a meeting object
		addObjectCreate("meetings/remote_meeting", RemoteMeetingDetails.class);
		// create a schedule data container object
		addObjectCreate("meetings/remote_meeting/sched", ScheduleDataContainer.class);
		addSetProperties("meetings/remote_meeting/sched");
		// Second pass maps the ad attribute onto allDayString, on top of the name-matching pass
		// above.
		addSetProperties("meetings/remote_meeting/sched", "ad", "allDayString");
		// create an individual schedule item
		addObjectCreate("meetings/remote_meeting/sched/day", ScheduleData.class);
		addSetProperties("meetings/remote_meeting/sched/day");
		// Days are added to their container, and the container goes to the meeting once sched
		// ends.
		addSetNext("meetings/remote_meeting/sched/day", "add");
		// set the schedule data to the list
		addSetNext("meetings/remote_meeting/sched", "setScheduleListData");

		addRuleSet(new CompanyRuleSet("meetings/remote_meeting/"));

		// get the rest of the meeting data
		addSetProperties("meetings/remote_meeting",
			new String[] { "map_url", "mnts_mod_dt", "cmpDisp" },
			new String[] { "mapUrl", "minutesLastModDt", "companyDisplayType" });

		// set meeting to list
		addSetNext("meetings/remote_meeting", "addMeeting");
	}

}
