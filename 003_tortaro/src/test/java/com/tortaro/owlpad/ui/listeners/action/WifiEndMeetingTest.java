package com.tortaro.owlpad.ui.listeners.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.ui.screen.ViewerPanel;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.Date;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * The host's End meeting ends its Wi-Fi meeting: it is no longer announced and its port is closed, so no one
 * finds or joins it afterwards.
 */
public class WifiEndMeetingTest {

	@Test
	public void endMeetingStopsTheHostedMeeting() throws Exception {
		String server = ProgramStart.start();
		Display display = SWTUtils.getShell().getDisplay();
		StackLayout stack = ProgramStart.screenFrame();
		// the main menu the end returns to names the chosen organisation
		ProgramStart.chooseOrganisation(server);
		ProgramStart.signIn();
		long end = System.currentTimeMillis() + 30000;
		Runnable closeOthers = ProgramStart.closeOtherWindowsLater();
		// the main menu's notice after the end is closed once shown
		Runnable closeNotice = new Runnable() {
			@Override
			public void run() {
				closeOthers.run();
				display.timerExec(200, this);
			}
		};
		MeetingHost host = new MeetingHost();
		try {
			// the host's viewer, which the end of the meeting closes
			ProgramStart.settle(display);
			MeetingUtils.openMeetingDocs(ProgramStart.boardMeeting(), "D-2002", 3);
			while (!(stack.topControl instanceof ViewerPanel) && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(20);
				}
			}
			host.setRandomMeetingID();
			host.setMeetingTitle("LAN review");
			host.setHostUserName("Alice Tan");
			host.setMeetingSchedule(new Date());
			host.setBroadcastType("WIFI");
			host.startBroadcast();
			assertTrue(host.isBroadcasting());
			// the host's own client in its meeting
			OutgoingClientConnection client = new OutgoingClientConnection("127.0.0.1", host.getLocalPort());
			client.setMeetingInfo(host.getMeetingInfo());
			client.setAppDeviceName(AnywherePadEngine.getDeviceId());
			display.timerExec(200, closeNotice);
			LeaveMeetingItemStateListener.leaveMeeting(true, true);
			assertFalse(host.isBroadcasting());
			assertEquals(-1, host.getLocalPort());
		} finally {
			host.stopBroadcast();
			ProgramStart.forgetOrganisation(server);
			SWTUtils.padFrame.dispose();
			display.timerExec(-1, closeOthers);
			display.timerExec(-1, closeNotice);
			DMSUtils.endKeepAliveThread();
		}
	}
}
