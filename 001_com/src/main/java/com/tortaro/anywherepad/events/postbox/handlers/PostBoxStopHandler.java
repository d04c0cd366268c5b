/*
 * Counterpart of the start handler for shutdown: INMEETING, LOGIN, LOGOUT and PREMEETING each
 * raise their _STOP code as a new logic event through Application, with empty EventData and
 * IModel.class. APP_START and every other code fall to the default branch and raise nothing.
 */
package com.tortaro.anywherepad.events.postbox.handlers;

import com.tortaro.anywherepad.events.PostBoxEventCode;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.model.IModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles channel stop logic for specific components by raising the
 * appropriate _STOP event.
 *
 */
public class PostBoxStopHandler extends PostBoxEventHandler {

	private static final Logger LOG = LoggerFactory
			.getLogger(PostBoxStopHandler.class);

	@Override
	public void handleEventType(PostBoxEventCode eventCode) {

		switch (eventCode)
		{
		// Case order differs from the start handler but has no effect, since each code matches
		// exactly one case.
		case INMEETING:
			Application.raiseEvent(Events.newLogicEvent(PostBoxEventCode.INMEETING_STOP, new EventData(), IModel.class).build());
			break;
		case LOGIN:
			Application.raiseEvent(Events.newLogicEvent(PostBoxEventCode.LOGIN_STOP, new EventData(), IModel.class).build());
			break;
		case LOGOUT:
			Application.raiseEvent(Events.newLogicEvent(PostBoxEventCode.LOGOUT_STOP, new EventData(), IModel.class).build());
			break;
		case PREMEETING:
			Application.raiseEvent(Events.newLogicEvent(PostBoxEventCode.PREMEETING_STOP, new EventData(), IModel.class).build());
			break;
		default:
			break;
		}
	}
}
