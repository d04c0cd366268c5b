package com.tortaro.azelf.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.LogicEventHandler;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The registrars of the start map event codes to handler classes. Every handler registered for
 * a code runs when that code is raised (the account list code has two), and no other handler does.
 */
public class EventHandlerRegistrationTest {

	static final Set<String> RAN = ConcurrentHashMap.newKeySet();
	static final CountDownLatch BOTH = new CountDownLatch(2);

	public static class FirstHandler extends LogicEventHandler {
		@Override
		public void handleEvent(LogicEvent event) {
			RAN.add("first");
			BOTH.countDown();
		}
	}

	public static class SecondHandler extends LogicEventHandler {
		@Override
		public void handleEvent(LogicEvent event) {
			RAN.add("second");
			BOTH.countDown();
		}
	}

	public static class OtherCodeHandler extends LogicEventHandler {
		@Override
		public void handleEvent(LogicEvent event) {
			RAN.add("other");
		}
	}

	@Test
	public void everyHandlerOfTheRaisedCodeRuns() throws Exception {
		Application.initialize(new ApplicationData.Builder().build());
		Application.registerHandler(AppEventCode.DOWNLOAD_ACCOUNT_LIST, FirstHandler.class);
		Application.registerHandler(AppEventCode.DOWNLOAD_ACCOUNT_LIST, SecondHandler.class);
		Application.registerHandler(AppEventCode.CHECK_MEETINGS, OtherCodeHandler.class);

		Application.raiseEvent(Events.newLogicEvent(AppEventCode.DOWNLOAD_ACCOUNT_LIST, new EventData(), null).build());

		assertTrue(BOTH.await(5, TimeUnit.SECONDS));
		Thread.sleep(200);
		assertEquals(Set.of("first", "second"), RAN);
	}
}
