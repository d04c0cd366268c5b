/*
 * Carries a parsed account list, optional remote meeting details and a during-meeting flag from
 * the download handler to the database handler. The values are stored under string keys through
 * EventData set and read back with casts.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.azelf.event.data.EventData;

public class AccountListEventData extends EventData {

    private static final long serialVersionUID = -5445513466956297461L;
    private static final String KEY_USERS = "users";
    private static final String KEY_RM_DETAILS = "rmDetails";
    private static final String KEY_DURING_MEETING = "duringMeeting";

    public AccountListEventData(SyncPayload users, RemoteMeetingDetails rmDetails) {
        // The two-argument form marks the event as happening outside a meeting.
        this(users, rmDetails, false);
    }

    public AccountListEventData(SyncPayload users, RemoteMeetingDetails rmDetails, boolean isDuringMeeting) {
        set(KEY_USERS, users);
        set(KEY_RM_DETAILS, rmDetails);
        set(KEY_DURING_MEETING, isDuringMeeting);
    }

    public SyncPayload getUsers() {
        return (SyncPayload) get(KEY_USERS);
    }
    
    public RemoteMeetingDetails getRmDetails() {
        return (RemoteMeetingDetails) get(KEY_RM_DETAILS);
    }

    public boolean isDuringMeeting() {
        // Unboxes the stored flag, which both constructors always set.
        return (boolean) get(KEY_DURING_MEETING);
    }

}
