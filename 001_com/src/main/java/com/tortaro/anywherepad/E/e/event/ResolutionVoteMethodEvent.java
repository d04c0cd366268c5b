/*
 * Event data that stores a resolution id, a subject, an agenda id and a voting mode. The mode is
 * kept as its toString text under "voteMethod", so a null mode throws NullPointerException.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.meeting.VotingMode;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionVoteMethodEvent extends EventData {

    private static final long serialVersionUID = 3177000598792445547L;

    public ResolutionVoteMethodEvent(final String resId, final String resSubject, final String agendaId, VotingMode votingMode) {
        set("resolutionId", resId);
        set("subject", resSubject);        
        set("agendaId", agendaId);
        set("voteMethod", votingMode.toString());
    }
}
