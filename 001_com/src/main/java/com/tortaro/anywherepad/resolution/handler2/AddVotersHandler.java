/*
 * Turns a server message that lists resolution participants into one BROADCAST_ADD_VOTER logic
 * event per entry. Each event goes to its own new UpdateResolutionParticipantsHandler and is
 * handled at once on the calling thread. The payload must be a map whose "resolutionDetails" value
 * is a list of maps; an empty list raises no events.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionParticipantEvent;
import com.tortaro.anywherepad.resolution.handler.UpdateResolutionParticipantsHandler;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.azelf.event.LogicEventBuilder;

import java.util.ArrayList;
import java.util.Map;

/**
 * Handles server messages that add voters to resolutions, passing each entry
 * to the participant update handler as a logic event.
 */
public class AddVotersHandler extends ResponseHandler {

    public AddVotersHandler(int op, Object dataBeans, ServerConnection srcConn) {
        super(op, dataBeans, srcConn);
    }

    @Override
    protected void handleResponse(int op, Object dataBeans) {
        Map<?, ?> m = (Map<?, ?>) dataBeans;
        // A missing "resolutionDetails" key gives null, and the loop below then throws
        // NullPointerException.
        ArrayList<?> resolutionDetails = (ArrayList<?>) m.get("resolutionDetails");

        for (Object o : resolutionDetails) {
            Map<?, ?> resolutionDetail = (Map<?, ?>) o;
            String resId = (String) resolutionDetail.get("resId");
            Object userId = resolutionDetail.get("userId");
            // A userId that is not a String is turned into text with toString; a null one throws
            // NullPointerException.
            String userIdText = userId instanceof String ? (String) userId : userId.toString();
            String isOrganizer = (String) resolutionDetail.get("isOrganizer");
            String isVoter = (String) resolutionDetail.get("isVoter");
            // Unboxing throws NullPointerException when resLastModDt is absent, and that stops the
            // loop, so the remaining entries are not processed.
            long lastModDt = (Long) resolutionDetail.get("resLastModDt");
            UpdateResolutionParticipantsHandler handler = new UpdateResolutionParticipantsHandler();
            ResolutionParticipantEvent eventData = new ResolutionParticipantEvent(resId, userIdText, isOrganizer, isVoter, lastModDt);

            handler.handleEvent(new LogicEventBuilder(VotingEvent.BROADCAST_ADD_VOTER, eventData, null).build());
        }
    }
}
