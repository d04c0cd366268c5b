/*
 * Turns a post box event code into a follow-up logic event raised through Application, built with
 * empty EventData and IModel.class. LOGOUT, LOGIN, PREMEETING and INMEETING map to their _START
 * codes, while APP_START is raised again under its own code. Null and any other code raise
 * nothing.
 */
package com.tortaro.anywherepad.events.postbox.handlers;

import com.tortaro.anywherepad.events.PostBoxEventCode;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.model.IModel;

/**
 * Handles channel start logic for specific components by raising the
 * appropriate _START event.
 *
 */
public class PostBoxStartHandler extends PostBoxEventHandler {

	@Override
	public void handleEventType(PostBoxEventCode eventCode) {


		// A missing "postBoxEventType" value ends here instead of reaching the switch, which
		// cannot take null.
		if (eventCode == null) {

			return;
		}

		switch (eventCode)
		{
		case APP_START:
			Application.raiseEvent(Events.newLogicEvent(PostBoxEventCode.APP_START, new EventData(), IModel.class).build());
			break;
		case LOGOUT:
			Application.raiseEvent(Events.newLogicEvent(PostBoxEventCode.LOGOUT_START, new EventData(), IModel.class).build());
			break;
		case LOGIN:
			Application.raiseEvent(Events.newLogicEvent(PostBoxEventCode.LOGIN_START, new EventData(), IModel.class).build());
			break;
		case PREMEETING:
			Application.raiseEvent(Events.newLogicEvent(PostBoxEventCode.PREMEETING_START, new EventData(), IModel.class).build());
			break;
		case INMEETING:
			Application.raiseEvent(Events.newLogicEvent(PostBoxEventCode.INMEETING_START, new EventData(), IModel.class).build());
			break;
		default:
			break;
		}
	}
}
