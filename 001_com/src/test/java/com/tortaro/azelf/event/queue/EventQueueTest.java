package com.tortaro.azelf.event.queue;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;

import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.filter.EventFilters;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Test;

public class EventQueueTest {

	@Test
	public void cancellingByCodeKeepsTheQueuedEventsOfOtherCodes() {
		EventQueue queue = new EventQueue(new ConcurrentLinkedQueue<IEvent>());
		IEvent cancelled = Events.newLogicEvent(AppEventCode.CHECK_MEETINGS, new EventData(), null).build();
		IEvent kept = Events.newLogicEvent(AppEventCode.DOWNLOAD_ACCOUNT_LIST, new EventData(), null).build();
		queue.enqueueEvent(cancelled);
		queue.enqueueEvent(kept);

		queue.cancelEvent(EventFilters.eventCode(AppEventCode.CHECK_MEETINGS));

		assertSame(kept, queue.pollEvent());
		assertNull(queue.pollEvent());
	}
}
