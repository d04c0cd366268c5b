package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

/**
 * This POJO class contains a list of {@link RemoteMeetingDetails}.
 * 
 */
public class MeetingList {

    /**
     * Both ids start as "" rather than null so callers can read them even when the XML leaves the
     * attribute out.
     */
    private String serverId = "";

    private String deltaId = "";

    private ArrayList<RemoteMeetingDetails> meetings = new ArrayList<RemoteMeetingDetails>();

    public ArrayList<RemoteMeetingDetails> getMeetings() {
        return meetings;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Adds the given {@link RemoteMeetingDetails} to the list of meetings.
     */
    public void addRemoteMeeting(RemoteMeetingDetails meeting) {
        meetings.add(meeting);
    }

    public String getDeltaId() {
        return deltaId;
    }

    public void setDeltaId(String deltaId) {
        this.deltaId = deltaId;
    }
}
