/*
 * On any logic event, starts the three pollers in turn. Each start first stops that poller's
 * earlier executor, and EmptyPoller's start returns at once because its list is empty.
 */
package com.tortaro.anywherepad.events.postbox.handlers;

import com.tortaro.anywherepad.events.polling.EmptyPoller;
import com.tortaro.anywherepad.events.polling.MultiSourcePoller;
import com.tortaro.anywherepad.events.polling.SingleSourcePoller;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

public class StartPollingHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		EmptyPoller.getInstance().start();
		SingleSourcePoller.getInstance().start();
		MultiSourcePoller.getInstance().start();
	}
}
