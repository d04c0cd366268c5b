package com.tortaro.anywherepad.ui.viewer.docdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetailsDigester;
import com.tortaro.anywherepad.ui.viewer.docdata.annotation.PageLinkAnnotation;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.PadData;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.swt.widgets.Shell;
import org.joda.time.DateTimeZone;
import org.junit.Test;

/**
 * Opening a scheduled meeting's documents (PadData.getPadMeetingDocData, as MeetingUtils.openMeetingDocs runs it)
 * downloads its files and builds one document: the cover page with the agenda, then each agenda file's pages, the
 * cover's links jumping to the first page of their files.
 */
public class MeetingCoverPageTest {

	@Test
	public void coverPageLinksToEachAgendaFile() throws Exception {
		ProgramStart.start();
		ProgramStart.signIn();
		Shell shell = SWTUtils.getShell();
		RemoteMeetingDetails board = ProgramStart.boardMeeting();
		assertNotNull(board);

		HashMap<String, PadMeetingDocument<PadPDFDocument>> docs;
		try {
			ProgramStart.settle(shell.getDisplay());
			docs = PadData.getPadMeetingDocData(board, 0);
		} finally {
			DMSUtils.endKeepAliveThread();
		}

		PadMeetingDocument<PadPDFDocument> doc = docs.get(board.getId());
		assertEquals("cover page, Board Pack (3 pages), Financial Report (2 pages)", 6, doc.getNoOfPages());
		List<Integer> targets = new ArrayList<Integer>();
		for (PageLinkAnnotation link : doc.getPage(0).getLinks()) {
			targets.add(link.getTargetPageNo());
		}
		assertEquals(targets.toString(), true, targets.contains(1) && targets.contains(4));
		assertEquals("Financial Report.pdf", doc.getPage(4).getDocumentName());
	}

	/** The cover's schedule gives the offset from GMT in force on the meeting's day, summer time included. */
	@Test
	public void scheduleGivesTheOffsetOfTheMeetingsDay() throws Exception {
		StandInDms.start();
		TimeZone zone = TimeZone.getDefault();
		DateTimeZone jodaZone = DateTimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"));
		try {
			// 1 July 2024, 14:00 GMT: 10:00 in New York, four hours behind GMT then
			RemoteMeetingDetailsDigester digester = new RemoteMeetingDetailsDigester();
			digester.parse(new StringReader("<remote_meeting id=\"9\" title=\"Summer\" schedule=\"1719842400000\" duration=\"60\">"
					+ "<agendas/></remote_meeting>"));
			PadMeetingDocument<PadPDFDocument> doc = PadFileUtils.generatePadMeetingDocument((RemoteMeetingDetails) digester.getRoot());
			String schedule = doc.getAgenda().getSchedule();
			assertTrue(schedule, schedule.contains(" 10:00 ") && schedule.endsWith(" GMT-4"));
		} finally {
			TimeZone.setDefault(zone);
			DateTimeZone.setDefault(jodaZone);
		}
	}
}
