/*
 * Request data for the account-list download. It carries optional remote meeting details and the
 * during-meeting flag under string keys, which DownloadAccountListHandler copies into
 * AccountListEventData.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.azelf.event.data.EventData;

public class DownloadRequestEventData extends EventData{
    private static final long serialVersionUID = -6128060072951996479L;
    private static final String RM_DETAILS_KEY = "rmDetails";
    private static final String DURING_MEETING_KEY = "duringMeeting";
    
    public DownloadRequestEventData(RemoteMeetingDetails rmDetails, boolean isDuringMeeting) {
        set(RM_DETAILS_KEY, rmDetails);
        set(DURING_MEETING_KEY, isDuringMeeting);
    }
    
    public RemoteMeetingDetails getRmDetails() {
        return (RemoteMeetingDetails) get(RM_DETAILS_KEY);
    }
    
    public boolean isDuringMeeting() {
        // Unboxes the flag, which the constructor always stores.
        return (boolean) get(DURING_MEETING_KEY);
    }
}
