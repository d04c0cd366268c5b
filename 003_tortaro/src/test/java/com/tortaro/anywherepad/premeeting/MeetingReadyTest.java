package com.tortaro.anywherepad.premeeting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.utils.DMSUtils;

import java.io.StringReader;

import org.junit.Test;

/**
 * Before joining an internet meeting the client asks the DMS whether the meeting is ready;
 * only READY 1 lets the join go on.
 */
public class MeetingReadyTest {

	private static boolean ready(String reply) throws Exception {
		MeetingReadyDigester digester = new MeetingReadyDigester();
		digester.parse(new StringReader(reply));
		return DMSUtils.getStatus(((MeetingReadyResult) digester.getRoot()).getReady());
	}

	@Test
	public void startedMeetingIsReady() throws Exception {
		assertTrue(ready("<eim><status>1</status><params><READY>1</READY></params></eim>"));
	}

	@Test
	public void meetingNotStartedIsNotReady() throws Exception {
		assertFalse(ready("<eim><status>1</status><params><READY>0</READY></params></eim>"));
		assertFalse(ready("<eim><status>0</status><message code=\"20010\">The meeting cannot be found.</message></eim>"));
	}
}
