/*
 * Event data that stores a resolution id and a Voter2 under "resolutionId" and "voter" in the
 * keyed EventData store.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.azelf.event.data.EventData;

public class VoterEvent extends EventData {

    private static final long serialVersionUID = -5885717668771026127L;

    public VoterEvent(String resId, Voter2 voter) {
        set("resolutionId", resId);
        set("voter", voter);
    }
}
