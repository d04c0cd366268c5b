/*
 * Holds a meeting id, agenda id, subject and vote method as keyed Strings; unlike
 * VoteItemEventData, the first id goes under "meetingId".
 */
package com.tortaro.anywherepad.resolution.data;

import com.tortaro.azelf.event.data.EventData;

public class UpdateVoteItemData extends EventData {

    private static final long serialVersionUID = 5334815394626137270L;

    public UpdateVoteItemData(String meetingId, String agendaId, String subject, String voteMethod) {
        set("meetingId", meetingId);
        set("agendaId", agendaId);
        set("subject", subject);
        set("voteMethod", voteMethod);
    }

}
