package com.tortaro.anywherepad.events.postbox.handlers;

import com.tortaro.anywherepad.events.PostBoxEventCode;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

/**
 * Abstract implementation of LogicEventHandler to be used by handlers of the POST_BOX event.
 *
 */
public abstract class PostBoxEventHandler extends LogicEventHandler {

	// Reads the post box event type from the event data and passes it on.
	@Override
	public void handleEvent(LogicEvent event) {
		// The stored value must be a PostBoxEventCode, otherwise this cast throws
		// ClassCastException.
		PostBoxEventCode eventCode = (PostBoxEventCode) event.getEventData()
				.get("postBoxEventType");
		handleEventType(eventCode);
	}

	/**
	 * Implementations get the code as stored; PostBoxStartHandler ignores null.
	 */
	public abstract void handleEventType(PostBoxEventCode eventCode);
}
