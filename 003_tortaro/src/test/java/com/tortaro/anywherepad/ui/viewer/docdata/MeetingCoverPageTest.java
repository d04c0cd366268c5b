package com.tortaro.anywherepad.ui.viewer.docdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.viewer.docdata.annotation.PageLinkAnnotation;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.PadData;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * B26: opening a scheduled meeting's documents (PadData.getPadMeetingDocData, as MeetingUtils.openMeetingDocs runs it)
 * downloads its files and builds one document: the cover page with the agenda, then each agenda file's pages, the
 * cover's links jumping to the first page of their files.
 */
public class MeetingCoverPageTest {

	@Test
	public void coverPageLinksToEachAgendaFile() throws Exception {
		ProgramStart.start();
		ProgramStart.signIn();
		Shell shell = SWTUtils.getShell();
		RemoteMeetingDetails board = boardMeeting();
		assertNotNull(board);

		HashMap<String, PadMeetingDocument<PadPDFDocument>> docs;
		try {
			settle(shell.getDisplay());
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

	/** The meeting as the schedule list fetches it on a device that has not fetched its list yet (delta id kept). */
	private static RemoteMeetingDetails boardMeeting() throws Exception {
		String delta = DBUtils.getDeltaId();
		setDeltaId("");
		try {
			for (RemoteMeetingDetails m : DMSUtils.retrieveScheduledMeetings().getMeetings()) {
				if ("Quarterly Board Meeting".equals(m.getTitle())) {
					return m;
				}
			}
			return null;
		} finally {
			setDeltaId(delta);
		}
	}

	private static void setDeltaId(String delta) throws Exception {
		Connection conn = ConnectionManager.getConnection();
		try {
			DBUtils.saveDeltaId(conn, delta);
			conn.commit();
		} finally {
			ConnectionManager.closeConnection();
		}
	}

	/** Runs what earlier screens left queued on the display, so that a left-over error does not end this test's waits. */
	private static void settle(Display display) {
		for (int i = 0; i < 1000; i++) {
			try {
				if (!display.readAndDispatch()) {
					return;
				}
			} catch (SWTException leftOver) {
				// not this test's
			}
		}
	}
}
