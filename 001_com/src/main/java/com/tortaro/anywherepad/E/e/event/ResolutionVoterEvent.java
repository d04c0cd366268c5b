/*
 * Event data that holds a resolution id and a Voter2 in final fields with getters. Unlike
 * VoterEvent, it puts neither value into the keyed EventData store.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionVoterEvent extends EventData {

    private final String resolutionId;

    private final Voter2 voter;

    public ResolutionVoterEvent(String resId, Voter2 voter) {
        this.resolutionId = resId;
        this.voter = voter;
    }

    public String getResolutionId() {
        return resolutionId;
    }

    public Voter2 getVoter() {
        return voter;
    }
}
