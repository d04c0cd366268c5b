/*
 * Holds a resolution id, agenda id, subject and vote method as keyed Strings, matching
 * UpdateVoteItemData except that the first key is "resolutionId".
 */
package com.tortaro.anywherepad.resolution.data;

import com.tortaro.azelf.event.data.EventData;

public class VoteItemEventData extends EventData {

    private static final long serialVersionUID = -5352723057848387054L;

    public VoteItemEventData(String resolutionId, String agendaId, String subject, String voteMethod) {
        set("resolutionId", resolutionId);
        set("agendaId", agendaId);
        set("subject", subject);
        set("voteMethod", voteMethod);
    }

}
