/*
 * Event payload carrying vote tallies for one resolution. The yes, no, abstain and pending counts
 * are stored as ints under keys of the same names, alongside resolutionId.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.azelf.event.data.EventData;

public class VoteCountEventData extends EventData {

    private static final long serialVersionUID = -8833272251046851547L;

    public VoteCountEventData(int yes, int no, int abstain, int pending, String resolutionId) {
        set("yes", yes);
        set("no", no);
        set("abstain", abstain);
        set("pending", pending);
        set("resolutionId", resolutionId);
    }
}
