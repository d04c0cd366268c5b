package com.tortaro.owlpad.screen.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.handler.AnnotationPostItRealtimeResponseHandler;
import com.tortaro.anywherepad.network.constants.NetMessageCode;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.screen.ViewerPanel;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingCoverPageHandler;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingFileUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.info.viewer.focus.LaserPointerInfo;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;
import com.tortaro.owlpad.ui.screen.viewer.main.MainViewer;
import com.tortaro.owlpad.ui.screen.viewer.side.SidePageView;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Files added to an open meeting (ViewerData.addAgenda and addDocument, as ResponseController does for each
 * file announced) until the cover page, which lists the agenda, takes a second page: every page's info (whose
 * annotations the pen and post-it use) is the info of the page the viewer shows there, and the thumbnail at the old
 * last page shows the annotations of the page moved there.
 */
public class CoverGrowthPageInfoTest {

	@Test
	public void eachPageKeepsItsOwnInfoWhenTheCoverGrows() throws Exception {
		ProgramStart.start();
		Display display = SWTUtils.getShell().getDisplay();
		StackLayout stack = ProgramStart.screenFrame();
		ProgramStart.signIn();
		RemoteMeetingDetails board = ProgramStart.boardMeeting();
		assertNotNull(board);
		long end = System.currentTimeMillis() + 120000;
		Runnable closeOthers = ProgramStart.closeOtherWindowsLater();
		Viewer viewer = null;
		try {
			viewer = openBoardPack(display, stack, board, end);
			ViewerData data = viewer.getData();
			File pages = new File(MeetingFileUtils.getWorkingDirectory("D-2001"), "Board Pack.pdf");
			int lastBefore = 0;
			for (int seq = 4; data.getMeetingCoverPageSize() == 1 && seq < 30; seq++) {
				// the last page's thumbnail has been shown, as in the meeting
				lastBefore = data.getNoOfPages();
				waitForViews(display, viewer, end);
				paint(viewer.getScreen().getSidePageViewers().get(lastBefore - 1));
				data.addAgenda(seq, "ADDED-" + seq, "Added " + seq + ".pdf", "Added " + seq + ".pdf", false, "D");
				data.addDocument(seq, "ADDED-" + seq, pages, false);
			}
			assertEquals("the cover has grown to two pages", 2, data.getMeetingCoverPageSize());
			waitForViews(display, viewer, end);
			// the thumbnail at the old last page, a new one, shows the annotations of the page moved there
			SidePageView moved = viewer.getScreen().getSidePageViewers().get(lastBefore);
			paint(moved);
			assertTrue("the moved page's thumbnail lays out its annotations", moved.getAnnotationLayer().getWidth() > 0);
			for (int page = 0; page < data.getNoOfPages(); page++) {
				assertEquals("page " + page, data.getFile().getPage(page).getDocumentId() + " " + data.getFile().getPage(page).getPageNo(),
						data.getPageInfo(page).getDocumentId() + " " + data.getPageInfo(page).getDocumentPageNo());
			}
		} finally {
			if (viewer != null) {
				viewer.dispose();
			}
			SWTUtils.padFrame.dispose();
			display.timerExec(-1, closeOthers);
			DMSUtils.endKeepAliveThread();
		}
	}

	/**
	 * Many files added at once: each announced file's agenda is listed at once and its document added when its
	 * download ends (ResponseController.processBroadcastAddFile), so the first document added finds the cover grown
	 * by two pages; every page's info is still the info of the page the viewer shows there, and the page shown stays;
	 * the page image kept at the shown page's index (PageView.cache) is not shown for the page now there.
	 */
	@Test
	public void eachPageKeepsItsOwnInfoWhenTheCoverGrowsByTwo() throws Exception {
		ProgramStart.start();
		Display display = SWTUtils.getShell().getDisplay();
		StackLayout stack = ProgramStart.screenFrame();
		ProgramStart.signIn();
		RemoteMeetingDetails board = ProgramStart.boardMeeting();
		long end = System.currentTimeMillis() + 120000;
		Runnable closeOthers = ProgramStart.closeOtherWindowsLater();
		Viewer viewer = null;
		try {
			viewer = openBoardPack(display, stack, board, end);
			ViewerData data = viewer.getData();
			File pages = new File(MeetingFileUtils.getWorkingDirectory("D-2001"), "Board Pack.pdf");
			int seq = 4;
			while (new PadMeetingCoverPageHandler(data.getAgenda()).getNumPages() < 3 && seq < 80) {
				data.addAgenda(seq, null, "Added " + seq + ".pdf", "Added " + seq + ".pdf", false, "D");
				seq++;
			}
			int shown = data.getLocalPageNo();
			String shownPage = data.getFile().getPage(shown).getDocumentId() + " " + data.getFile().getPage(shown).getPageNo();
			// the page shown has its image in the viewer's page images, which are kept by page index
			paint(viewer.getScreen().getMainPageViewers().get(shown));
			while (PageView.cache.get(shown) == null && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(20);
				}
			}
			Image shownImage = PageView.cache.get(shown);
			assertNotNull(shownImage);
			data.addAgenda(4, "ADDED-4", "Added 4.pdf", "Added 4.pdf", false, "D");
			data.addDocument(4, "ADDED-4", pages, false);
			assertEquals("the cover has grown to three pages", 3, data.getMeetingCoverPageSize());
			assertNotSame("the page now at the shown page's index shows its own image", shownImage, PageView.cache.get(shown));
			for (int page = 0; page < data.getNoOfPages(); page++) {
				assertEquals("page " + page, data.getFile().getPage(page).getDocumentId() + " " + data.getFile().getPage(page).getPageNo(),
						data.getPageInfo(page).getDocumentId() + " " + data.getPageInfo(page).getDocumentPageNo());
				assertEquals("page " + page, page, data.getPageInfo(page).getViewerPageNo());
			}
			assertEquals("the page shown stays", shownPage,
					data.getFile().getPage(data.getLocalPageNo()).getDocumentId() + " " + data.getFile().getPage(data.getLocalPageNo()).getPageNo());
			waitForViews(display, viewer, end);
		} finally {
			if (viewer != null) {
				viewer.dispose();
			}
			SWTUtils.padFrame.dispose();
			display.timerExec(-1, closeOthers);
			DMSUtils.endKeepAliveThread();
		}
	}

	/**
	 * With the Notes tool selected (a tool that annotates), a file that grows the cover ends the note in progress,
	 * of which there is none, and the cover grows once.
	 */
	@Test
	public void theNotesToolLetsTheCoverGrow() throws Exception {
		ProgramStart.start();
		Display display = SWTUtils.getShell().getDisplay();
		StackLayout stack = ProgramStart.screenFrame();
		ProgramStart.signIn();
		RemoteMeetingDetails board = ProgramStart.boardMeeting();
		long end = System.currentTimeMillis() + 120000;
		Runnable closeOthers = ProgramStart.closeOtherWindowsLater();
		Viewer viewer = null;
		boolean grown = false;
		try {
			viewer = openBoardPack(display, stack, board, end);
			ViewerData data = viewer.getData();
			data.setAnnotationMode(AnnotationMode.NOTE);
			// the mouse enters the page shown, which selects it for the tool
			MainPageView shown = viewer.getScreen().getMainPageViewers().get(data.getLocalPageNo());
			SwingUtilities.invokeAndWait(() -> shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_ENTERED, 0, 0, 10, 10, 0, false)));
			growCover(data, 2);
			grown = true;
			assertEquals("the cover has grown to two pages", 2, data.getMeetingCoverPageSize());
			waitForViews(display, viewer, end);
		} finally {
			// a growth that threw leaves the added pages without views, which the viewer's dispose expects
			if (viewer != null && grown) {
				viewer.dispose();
			}
			SWTUtils.padFrame.dispose();
			display.timerExec(-1, closeOthers);
			DMSUtils.endKeepAliveThread();
		}
	}

	/**
	 * With a cover of three pages, the presenter's PgDn in the main viewer sends the page as the members
	 * count it (without the cover's pages, as the next page button sends it), and a laser press there leaves the
	 * presenter on his page.
	 */
	@Test
	public void thePresentersPageDownAndLaserKeepThePageWithALongerCover() throws Exception {
		ProgramStart.start();
		Display display = SWTUtils.getShell().getDisplay();
		StackLayout stack = ProgramStart.screenFrame();
		ProgramStart.signIn();
		RemoteMeetingDetails board = ProgramStart.boardMeeting();
		long end = System.currentTimeMillis() + 120000;
		Runnable closeOthers = ProgramStart.closeOtherWindowsLater();
		// a meeting connection an earlier test left may still be retrying to reconnect: its messages are closed as they show
		Shell programShell = SWTUtils.getShell();
		Runnable[] closeMessages = new Runnable[1];
		closeMessages[0] = () -> {
			for (Shell other : display.getShells()) {
				if (other != programShell && !other.getText().isEmpty()) {
					other.close();
				}
			}
			display.timerExec(1000, closeMessages[0]);
		};
		display.timerExec(1000, closeMessages[0]);
		Viewer viewer = null;
		List<Object> sent = new CopyOnWriteArrayList<>();
		OutgoingClientConnection client = null;
		try {
			viewer = openBoardPack(display, stack, board, end);
			ViewerData data = viewer.getData();
			growCover(data, 3);
			waitForViews(display, viewer, end);
			// alice presents the shared meeting; her client's page jumps (502) are kept
			client = new OutgoingClientConnection() {
				@Override
				public void addRequestMessage(NetMessage message) {
					if (message.getMessageCode() == 502) {
						sent.add(message.getPayload());
					}
					// the host answers, so the connection's pings keep it up however long the test takes
					resetPingCounter();
				}
			};
			client.setScreenShareMode();
			client.joinRemoteMeeting(AnywherePadEngine.getDeviceId(), "alice", "alice", "1");
			client.sendRequestSpeakership(0);
			data.setMode(ViewerMode.SHARED);
			data.setSpeakerDeviceId(AnywherePadEngine.getDeviceId());
			ProgramStart.settle(display);
			MainViewer main = viewer.getScreen().getMainViewer();
			SwingUtilities.invokeAndWait(() -> main.dispatchEvent(new MouseEvent(main, MouseEvent.MOUSE_ENTERED, 0, 0, 10, 10, 0, false)));
			ProgramStart.settle(display);
			int page = data.getLocalPageNo() + 1;
			Event pageDown = new Event();
			pageDown.keyCode = SWT.PAGE_DOWN;
			stack.topControl.notifyListeners(SWT.KeyDown, pageDown);
			while (sent.isEmpty() && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(20);
				}
			}
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals("the presenter's page", page, data.getLocalPageNo());
			assertEquals("the page sent", Arrays.asList(data.convertPageNoForSending(page)), sent);
			// a laser press near the top of the page, as LaserPointerMouseListener.mousePressed pans to it
			data.setAnnotationMode(AnnotationMode.LASER);
			int shownAt = main.getVisibleRect().y;
			SwingUtilities.invokeAndWait(() -> {
				data.getLaserPointerInfo((String) null).setLocation(new Point(100, 40));
				LaserPointerInfo.scrollToLaserPointerLoc(data, null);
			});
			SwingUtilities.invokeAndWait(() -> { });
			ProgramStart.settle(display);
			assertEquals("the presenter's view", shownAt, main.getVisibleRect().y);
			assertEquals("the page sent", Arrays.asList(data.convertPageNoForSending(page)), sent);
		} finally {
			display.timerExec(-1, closeMessages[0]);
			if (client != null) {
				client.close(true);
			}
			if (viewer != null) {
				viewer.dispose();
			}
			SWTUtils.padFrame.dispose();
			display.timerExec(-1, closeOthers);
			DMSUtils.endKeepAliveThread();
		}
	}

	/**
	 * With a cover of three pages, a presenter's note typed live (604), for a page as the members count it, is shown
	 * on the page the viewer shows there, as the note's start (605) is.
	 */
	@Test
	public void aLiveNoteIsShownOnItsPageWithALongerCover() throws Exception {
		ProgramStart.start();
		Display display = SWTUtils.getShell().getDisplay();
		StackLayout stack = ProgramStart.screenFrame();
		ProgramStart.signIn();
		RemoteMeetingDetails board = ProgramStart.boardMeeting();
		long end = System.currentTimeMillis() + 120000;
		Runnable closeOthers = ProgramStart.closeOtherWindowsLater();
		Viewer viewer = null;
		List<Integer> shownOn = new CopyOnWriteArrayList<>();
		try {
			viewer = openBoardPack(display, stack, board, end);
			ViewerData data = viewer.getData();
			growCover(data, 3);
			waitForViews(display, viewer, end);
			int page = data.getNoOfPages() - 1;
			Map<String, Object> note = new HashMap<>();
			note.put("PAGE_NO", data.convertPageNoForSending(page));
			note.put("HIGHLIGHT_ID", "NOTE-1");
			note.put("HIGHLIGHT_POST_IT_TEXT", "Check the totals");
			note.put("HIGHLIGHT_POST_IT_DATE", "");
			note.put("HIGHLIGHT_POST_IT_IMPORTANT", false);
			// the meeting connection the note arrives on, with a listener of its own
			OutgoingClientConnection client = new OutgoingClientConnection();
			client.addResponseEventListener(new ResponseEventAdapter() {
				@Override
				public void processPostItRealtime(OutgoingClientConnection c, String id, int pageNo, String text, Date date, Boolean important) {
					shownOn.add(pageNo);
				}
			});
			new AnnotationPostItRealtimeResponseHandler(NetMessageCode.AZANNOT_POSTIT_REALTIME, note, client)
					.processMessage(NetMessageCode.AZANNOT_POSTIT_REALTIME, note);
			assertEquals(Arrays.asList(page), shownOn);
		} finally {
			if (viewer != null) {
				viewer.dispose();
			}
			SWTUtils.padFrame.dispose();
			display.timerExec(-1, closeOthers);
			DMSUtils.endKeepAliveThread();
		}
	}

	/**
	 * A page set off the event thread (the agenda landing's UiUtils.launchAgendaDocument on the UI thread, a member
	 * following the presenter, ViewerData.loadDocumentPages) while the views of a file's added pages are being added on
	 * the event thread (ViewerScreen.addPages, each view adding its page-change listener): the notice bar hides the
	 * page toast, whose dispose waits for the event thread, and both go on.
	 */
	@Test
	public void aPageSetOffTheEventThreadReturnsWhilePageViewsAreAdded() throws Exception {
		ProgramStart.start();
		Display display = SWTUtils.getShell().getDisplay();
		StackLayout stack = ProgramStart.screenFrame();
		ProgramStart.signIn();
		RemoteMeetingDetails board = ProgramStart.boardMeeting();
		long end = System.currentTimeMillis() + 120000;
		Runnable closeOthers = ProgramStart.closeOtherWindowsLater();
		Viewer viewer = null;
		CountDownLatch gate = new CountDownLatch(1);
		Thread set = null;
		try {
			viewer = openBoardPack(display, stack, board, end);
			ViewerData data = viewer.getData();
			// a page turned shows the page toast
			int page = data.getLocalPageNo() + 1;
			SwingUtilities.invokeAndWait(() -> data.setLocalPageNo(page));
			// the event thread is busy while a file is added, whose pages' views wait for it
			SwingUtilities.invokeLater(() -> {
				try {
					gate.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
			data.addAgenda(4, "ADDED-4", "Added 4.pdf", "Added 4.pdf", false, "D");
			data.addDocument(4, "ADDED-4", new File(MeetingFileUtils.getWorkingDirectory("D-2001"), "Board Pack.pdf"), false);
			// the page set again off the event thread, as the landing sets it
			set = new Thread(() -> data.setLocalPageNo(page));
			set.start();
			while (set.getState() != Thread.State.WAITING && set.isAlive() && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			gate.countDown();
			set.join(15000);
			assertFalse("the page set returns", set.isAlive());
		} finally {
			gate.countDown();
			// a hung page set leaves the added pages without views, which the viewer's dispose expects
			if (viewer != null && (set == null || !set.isAlive())) {
				viewer.dispose();
			}
			SWTUtils.padFrame.dispose();
			display.timerExec(-1, closeOthers);
			DMSUtils.endKeepAliveThread();
		}
	}

	/** Opens the Board Pack of the board meeting and waits until the viewer has landed on its page. */
	private static Viewer openBoardPack(Display display, StackLayout stack, RemoteMeetingDetails board, long end) throws Exception {
		ProgramStart.settle(display);
		MeetingUtils.openMeetingDocs(board, "D-2001", 2);
		while (!(stack.topControl instanceof ViewerPanel) && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		assertTrue(stack.topControl instanceof ViewerPanel);
		// the viewer turns to the picked file's page once a second for five seconds (UiUtils.landOnAgenda)
		long landed = System.currentTimeMillis() + 6000;
		while (System.currentTimeMillis() < landed) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		return SWTUtils.getViewer();
	}

	/** The viewer adds the pages' views on its own thread. */
	/** Agendas listed without documents until the cover would take the given pages, then the first one's document added. */
	private static void growCover(ViewerData data, int coverPages) throws Exception {
		for (int seq = 4; new PadMeetingCoverPageHandler(data.getAgenda()).getNumPages() < coverPages && seq < 80; seq++) {
			data.addAgenda(seq, null, "Added " + seq + ".pdf", "Added " + seq + ".pdf", false, "D");
		}
		data.addAgenda(4, "ADDED-4", "Added 4.pdf", "Added 4.pdf", false, "D");
		data.addDocument(4, "ADDED-4", new File(MeetingFileUtils.getWorkingDirectory("D-2001"), "Board Pack.pdf"), false);
	}

	private static void waitForViews(Display display, Viewer viewer, long end) throws Exception {
		while (viewer.getScreen().getSidePageViewers().size() < viewer.getData().getNoOfPages() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
	}

	private static void paint(Component view) throws Exception {
		SwingUtilities.invokeAndWait(() -> view.paint(new BufferedImage(100, 130, BufferedImage.TYPE_INT_RGB).getGraphics()));
	}
}
