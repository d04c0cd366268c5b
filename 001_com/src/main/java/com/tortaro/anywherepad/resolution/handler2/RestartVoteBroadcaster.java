/*
 * Turns a vote-restart message from the server connection into a ResolutionStampEvent and passes
 * it directly to RefreshResolutionHandler.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionStampEvent;
import com.tortaro.anywherepad.resolution.handler.RefreshResolutionHandler;
import com.tortaro.azelf.event.LogicEventBuilder;

import java.util.Map;

public class RestartVoteBroadcaster extends ResponseHandler {
    public RestartVoteBroadcaster(int payloadType, Object payload, ServerConnection connection) {
        super(payloadType, payload, connection);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleResponse(int id, Object object) {
        // resId and lastModDt are read from the string-keyed payload map; lastModDt is unboxed
        // from Long, so a missing or differently typed value throws here.
        Map<String, Object> response = (Map<String, Object>) object;
        String resolutionId = (String) response.get("resId");
        long lastModDt = (Long) response.get("lastModDt");
        ResolutionStampEvent data = new ResolutionStampEvent(resolutionId, lastModDt);
        // The handler is called directly, so the refresh runs synchronously within this response
        // callback, with an event built without a model class.
        new RefreshResolutionHandler().handleEvent(
            new LogicEventBuilder(VotingEvent.BROADCAST_RESTART_VOTE, data, null).build());
    }
}
