/*
 * Answers the end-voting event by calling ResolutionUi.openVoteWindow on the UI runner. It passes
 * the confirm-end-voting message, an empty body, the end-voting dashboard label, the
 * CHANGE_RESOLUTION_STATUS_NETWORK event and a RECORD_DECISION action for the event's resolution.
 * Exceptions from that call are logged.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.resolution.VoteActionType;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.ResolutionActionData;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.richtext.BareText;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This handles the UI event for ending a voting session.
 *
 */
public class EndVotingHandler extends UIEventHandler {

    private static final Logger logger = LoggerFactory.getLogger( EndVotingHandler.class );
    @Override
    public void handleEvent(UIEvent event) {
        final IEventData rawEventData = event.getEventData();

       SwtUtils.runOnUi(() -> {
           try {
               // The resolutionId is read and cast to String inside the task. A non-String value
               // therefore throws ClassCastException here, on the UI runner, and lands in the
               // catch below.
               ResolutionUi.openVoteWindow(MessageKey.RESOLUTION_DETAILS_CONFIRM_END_VOTING, BareText.EMPTY, MessageKey.RESOLUTION_DASHBOARD_END_VOTING.getText(),
                       VotingEvent.CHANGE_RESOLUTION_STATUS_NETWORK, new ResolutionActionData((String )rawEventData.get( "resolutionId" ),VoteActionType.RECORD_DECISION));

           } catch (Exception e) {
               logger.error(e.getMessage(), e);
           }
        }, true);
    }
}
