package com.tortaro.anywherepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventCode;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session goes online when the user is signed in online and the DMS answers, and offline
 * only after more failed requests in a row than the start wiring tolerates.
 */
public class SessionStateSwitchTest {

	static final BlockingQueue<IEventCode> RAISED = new LinkedBlockingQueue<>();

	public static class RecordingHandler extends UIEventHandler {
		@Override
		public void handleEvent(UIEvent event) {
			RAISED.add(event.getEventCode());
		}
	}

	@BeforeClass
	public static void startEventBus() {
		Application.initialize(new ApplicationData.Builder().build());
		Application.registerHandler(AppEventCode.SWITCH_SESSION_ONLINE, RecordingHandler.class);
		Application.registerHandler(AppEventCode.SWITCH_SESSION_OFFLINE, RecordingHandler.class);
	}

	@Test
	public void goesOfflineOnlyAfterTheToleratedFailures() throws Exception {
		SessionStateManager sessionState = new SessionStateManager();
		LoginModeNotifier loginMode = new LoginModeNotifier(sessionState);
		ConnectivityNotifier connectivity = new ConnectivityNotifier(AppConstants.COUNT_3_BOXED, sessionState);

		loginMode.setOnline();
		connectivity.setOnline();
		assertEquals(AppEventCode.SWITCH_SESSION_ONLINE, RAISED.poll(5, TimeUnit.SECONDS));

		for (int i = 0; i < AppConstants.COUNT_3_BOXED; i++) {
			connectivity.recordFailure();
		}
		assertNull(RAISED.poll(500, TimeUnit.MILLISECONDS));

		connectivity.recordFailure();
		assertEquals(AppEventCode.SWITCH_SESSION_OFFLINE, RAISED.poll(5, TimeUnit.SECONDS));
	}
}
