package com.tortaro.anywherepad.ui.viewer.docdata;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetailsDigester;

import java.io.StringReader;

import org.junit.Test;

/**
 * Rejoining a live meeting rebuilds its document from the DMS's details, with the files added
 * during the meeting as agenda items of their own.
 */
public class AdhocFileRejoinTest {

	@Test
	public void fileAddedDuringTheMeetingIsAnAgendaItemOnRejoin() throws Exception {
		StandInDms.start();
		RemoteMeetingDetailsDigester digester = new RemoteMeetingDetailsDigester();
		digester.parse(new StringReader("<remote_meeting id=\"9\" title=\"Rejoined\" schedule=\"" + System.currentTimeMillis()
				+ "\" duration=\"60\" onlineMeetingId=\"R9\"><agendas/><adhocfiles>"
				+ "<adhocfile seq=\"1\" fileId=\"D-1\" src=\"W\" filename=\"Whiteboard 1.pdf\"/></adhocfiles></remote_meeting>"));
		PadMeetingDocument<PadPDFDocument> doc = PadFileUtils.generatePadMeetingDocument((RemoteMeetingDetails) digester.getRoot());
		assertEquals("Whiteboard 1.pdf", doc.getAgenda().getAgendas().get(1).getAgendaTitle());
	}
}
