/*
 * Unpacks one cast-vote broadcast map into a ResolutionVoteEvent and passes it, as a
 * BROADCAST_CAST_VOTE logic event, straight to a new BroadcastCastVoteHandler on the calling
 * thread. Nothing is raised on the application event bus; the handler is called directly.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionVoteEvent;
import com.tortaro.anywherepad.resolution.handler.BroadcastCastVoteHandler;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.azelf.event.LogicEventBuilder;

import java.util.Map;

public class CastVoteBroadcastHandler extends ResponseHandler
{

    public CastVoteBroadcastHandler(int op, Object dataBeans, ServerConnection srcConn)
    {
        super(op, dataBeans, srcConn);
    }

    @Override
    protected void handleResponse(int op, Object dataBeans)
    {
        Map<?, ?> m = (Map<?, ?>) dataBeans;
        String resId = (String) m.get("resId");
        String userId = (String) m.get("userId");
        String vote = (String) m.get("vote");
        String remarks = (String) m.get("voteNotes");
        // Both timestamps are unboxed from Long, so a missing key throws NullPointerException
        // before any event is built.
        long voterModDt = (Long) m.get("voterLastModDt");
        long resLastModDt = (Long) m.get("resLastModDt");

        BroadcastCastVoteHandler handler = new BroadcastCastVoteHandler();
        ResolutionVoteEvent eventData = new ResolutionVoteEvent(resId, userId, vote, remarks, voterModDt, resLastModDt);
        // These two entries may be absent: the casts pass null through, unlike the timestamps
        // above.
        eventData.setVoteDt((String)m.get("votedByUserId"));
        eventData.setVotedBy((String)m.get("votedByName"));
        
        handler.handleEvent(new LogicEventBuilder(VotingEvent.BROADCAST_CAST_VOTE, eventData, null).build());
    }
    
}
