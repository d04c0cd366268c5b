/*
 * On the UI runner, calls ResolutionUi.openVoteWindow with the confirm-restart message, the
 * continue question and the restart-voting dashboard label. It also passes the
 * RESTART_VOTING_NETWORK event and a ResolutionKeyData for the event's resolution. Exceptions are
 * logged.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.ResolutionKeyData;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This handles the UI event for restarting a voting session.
 *  
 */
public class RestartVoteHandler extends UIEventHandler {

	private static final Logger logger = LoggerFactory.getLogger( RestartVoteHandler.class );
	@Override
	public void handleEvent(UIEvent event) {
		final IEventData rawEventData = event.getEventData();

		SwtUtils.runOnUi(() -> {
			try {
				// Unlike the end-voting handler, the payload carries only the resolution id and no
				// action type. The id is cast inside the task, so a bad value fails on the UI
				// runner.
				ResolutionUi.openVoteWindow(MessageKey.RESOLUTION_DETAILS_CONFIRM_RESTART_VOTE, MessageKey.CONTINUE_QUESTION, MessageKey.RESOLUTION_DASHBOARD_RESTART_VOTING.getText(),
						VotingEvent.RESTART_VOTING_NETWORK, new ResolutionKeyData((String )rawEventData.get( "resolutionId" )));

			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}, true);
	}
}
