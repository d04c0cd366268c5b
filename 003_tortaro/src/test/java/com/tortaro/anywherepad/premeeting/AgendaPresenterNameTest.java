package com.tortaro.anywherepad.premeeting;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.login.ViewMeetingUtils;

import java.io.StringReader;

import org.junit.Test;

/**
 * The agenda list names each item's lead presenter from the meeting's attendees; an item without one
 * names nobody, even when an attendee (a guest) has no user id.
 */
public class AgendaPresenterNameTest {

	@Test
	public void itemWithoutPresenterNamesNobody() throws Exception {
		RemoteMeetingDetailsDigester digester = new RemoteMeetingDetailsDigester();
		digester.parse(new StringReader("<remote_meeting><agendas>"
				+ "<agenda itemNo=\"1\" title=\"Budget\" presenterUserId=\"u7\"/><agenda itemNo=\"2\" title=\"AOB\"/>"
				+ "</agendas><attendees><attendee itemNo=\"1\" name=\"Guest\"/>"
				+ "<attendee itemNo=\"2\" userId=\"u7\" name=\"Ann\"/></attendees></remote_meeting>"));
		RemoteMeetingDetails details = (RemoteMeetingDetails) digester.getRoot();
		assertEquals("Ann", ViewMeetingUtils.getAgendaPresenterName(details.getAgendas().get(0).getLeadPresenterId(), details.getAttendees()));
		assertEquals("", ViewMeetingUtils.getAgendaPresenterName(details.getAgendas().get(1).getLeadPresenterId(), details.getAttendees()));
	}
}
