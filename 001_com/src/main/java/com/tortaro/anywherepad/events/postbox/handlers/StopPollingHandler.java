/*
 * On any logic event, stops the three pollers with shutdownNow. A poller without an executor only
 * logs, and EmptyPoller returns at once, so calling this before any start does nothing further.
 */
package com.tortaro.anywherepad.events.postbox.handlers;

import com.tortaro.anywherepad.events.polling.EmptyPoller;
import com.tortaro.anywherepad.events.polling.MultiSourcePoller;
import com.tortaro.anywherepad.events.polling.SingleSourcePoller;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

public class StopPollingHandler extends LogicEventHandler {

	@Override
	public void handleEvent(LogicEvent event) {
		EmptyPoller.getInstance().stop();
		SingleSourcePoller.getInstance().stop();
		MultiSourcePoller.getInstance().stop();
	}
}
