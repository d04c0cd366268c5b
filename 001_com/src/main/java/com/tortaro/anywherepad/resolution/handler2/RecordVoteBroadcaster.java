/*
 * Turns a recorded-decision message from the server connection into a ResolutionDecisionEvent and
 * passes it straight to BroadcastRecordVoteHandler.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionDecisionEvent;
import com.tortaro.anywherepad.resolution.handler.BroadcastRecordVoteHandler;
import com.tortaro.azelf.event.LogicEventBuilder;

import java.util.Map;

public class RecordVoteBroadcaster extends ResponseHandler {
    public RecordVoteBroadcaster(int payloadType, Object payload, ServerConnection connection) {
        super(payloadType, payload, connection);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleResponse(int id, Object object) {
        // The payload is a string-keyed map; decisionDt and lastModDt are unboxed from Long, so a
        // missing or non-Long value for either throws here instead of yielding a default.
        Map<String, Object> response = (Map<String, Object>) object;
        String resolutionId = (String) response.get("resId");
        String dcsn = (String) response.get("dcsn");
        long decisionDt = (Long) response.get("decisionDt");
        String decisionNo = (String) response.get("decisionNo");
        String notes = (String) response.get("notes");
        long lastModDt = (Long) response.get("lastModDt");
        ResolutionDecisionEvent data =
            new ResolutionDecisionEvent(resolutionId, dcsn, decisionDt, decisionNo, notes, lastModDt);
        // The handler is called directly rather than through Application.raiseEvent, so it runs
        // synchronously inside this response callback, with an event built without a model class.
        new BroadcastRecordVoteHandler().handleEvent(
            new LogicEventBuilder(VotingEvent.BROADCAST_RECORD_VOTE, data, null).build());
    }
}
