package com.tortaro.anywherepad.network.host;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.utils.MeetingFileUtils;
import com.tortaro.anywherepad.network.service.OwlPadMeetingBrowser;
import com.tortaro.anywherepad.network.service.OwlPadService;
import com.tortaro.anywherepad.network.service.impl.OwlPadMeetingRoomListHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A hosted Wi-Fi meeting is announced over Bonjour and a participant's browser finds
 * it with the host's port and the meeting's title, as the join screen lists it.
 */
public class WifiMeetingDiscoveryTest {

	@BeforeClass
	public static void signedIn() throws Exception {
		StandInDms.start();
		assertEquals(LoginUtils.LOGIN_STATUS.REMOTE_LOGIN_SUCCESS,
				LoginUtils.verifyLogin("alice@example.org", "Welcome1", false, new ErrorBean()).getLoginStatus());
	}

	@Test(timeout = 60000)
	public void hostedMeetingIsFoundOnTheLan() throws Exception {
		MeetingHost host = new MeetingHost();
		host.setRandomMeetingID();
		host.setMeetingTitle("LAN review");
		host.setHostUserName("Alice Tan");
		host.setMeetingSchedule(new Date());
		host.setBroadcastType("WIFI");
		OwlPadMeetingRoomListHandler found = new OwlPadMeetingRoomListHandler();
		OwlPadMeetingBrowser browser = new OwlPadMeetingBrowser(found);
		browser.browse();
		host.startBroadcast();
		try {
			OwlPadService service = null;
			while (service == null || service.getMeetingInfo() == null) {
				Thread.sleep(200);
				service = found.getServices().isEmpty() ? null : found.getServices().values().iterator().next();
			}
			assertEquals(host.getLocalPort(), service.getPort());
			assertEquals("LAN review", service.getMeetingInfo().getMeetingTitle());
		} finally {
			browser.stopBrowsing();
			host.stopBroadcast();
		}
	}

	/** A participant that already holds the meeting's document serves it as it is, unwritten. */
	@Test
	public void documentAlreadyInTheWorkDirIsKept() throws Exception {
		OwlPadServiceMeetingInfo info = new OwlPadServiceMeetingInfo();
		info.setDocumentID("D-CACHED");
		OutgoingClientConnection client = new OutgoingClientConnection();
		client.setMeetingInfo(info);
		File cached = new File(MeetingFileUtils.getWorkingDirectory("D-CACHED"), "cached.pdf");
		Files.write(cached.toPath(), "%PDF-1.4".getBytes("UTF-8"));
		client.initializeMeetingFile("cached.pdf", cached.length());
		assertEquals(cached, client.getMeetingFile().getFile());
		assertEquals(8, cached.length());
	}
}

