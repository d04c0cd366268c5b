/*
 * Forwards an end-of-vote broadcast to StartRecordingDecisionHandler. It wraps the resolution id
 * and its timestamp in a ResolutionRevisionEvent and delivers it as a BROADCAST_END_VOTE logic
 * event on the calling thread.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionRevisionEvent;
import com.tortaro.anywherepad.resolution.handler.StartRecordingDecisionHandler;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.azelf.event.LogicEventBuilder;

import java.util.Map;

public class EndVoteBroadcastHandler extends ResponseHandler
{

    public EndVoteBroadcastHandler(int op, Object dataBeans, ServerConnection srcConn)
    {
        super(op, dataBeans, srcConn);
    }

    @Override
    protected void handleResponse(int op, Object dataBeans)
    {
        Map<?, ?> m = (Map<?, ?>) dataBeans;
        String resId = (String) m.get("resId");
        // This message names its timestamp "lastModDt", not "resLastModDt"; a missing value makes
        // unboxing throw NullPointerException.
        long lastModDt = (Long) m.get("lastModDt");

        StartRecordingDecisionHandler handler = new StartRecordingDecisionHandler();
        ResolutionRevisionEvent eventData = new ResolutionRevisionEvent(resId, lastModDt);

        handler.handleEvent(new LogicEventBuilder(VotingEvent.BROADCAST_END_VOTE, eventData, null).build());
    }
}
