/*
 * Fetches meeting details by id, passing the id straight to ServerDataUtils.findMeetingById.
 */
package com.tortaro.anywherepad.meeting3;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.ServerDataUtils;

public class MeetingLookup {
    public RemoteMeetingDetails findMeeting(String id) {return ServerDataUtils.findMeetingById(id);}
}
