package com.tortaro.anywherepad.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.focus.ShareFocusInfo;
import com.tortaro.owlpad.screen.viewer.Viewer;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A file picked in a meeting's details (MeetingUtils.openMeetingDocs, as MeetingScheduleDetail's file row calls
 * it) opens the viewer on that file's first page of the meeting document, with a thumbnail for each of its pages.
 */
public class MeetingViewerTest {

	@Test
	public void aPickedFileOpensOnItsFirstPageWithAThumbnailPerPage() throws Exception {
		ProgramStart.start();
		Shell shell = SWTUtils.getShell();
		Display display = shell.getDisplay();
		StackLayout stack = ProgramStart.screenFrame();
		ProgramStart.signIn();
		RemoteMeetingDetails board = ProgramStart.boardMeeting();
		assertNotNull(board);
		// an error dialog is closed after a while, so that the test fails instead of waiting
		long end = System.currentTimeMillis() + 30000;
		Runnable closeOthers = ProgramStart.closeOtherWindowsLater();
		Viewer viewer = null;
		try {
			ProgramStart.settle(display);
			MeetingUtils.openMeetingDocs(board, "D-2002", 3);
			while (!(stack.topControl instanceof ViewerPanel) && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(20);
				}
			}
			assertTrue(stack.topControl instanceof ViewerPanel);
			viewer = SWTUtils.getViewer();
			// the picked file's page is set once the viewer has laid out (UiUtils.launchAgendaDocument, from 1 s on)
			while (viewer.getData().getLocalPageNo() != 4 && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(20);
				}
			}
			assertEquals("page 1 of Financial Report.pdf, after the cover and Board Pack's 3 pages", 4,
					viewer.getData().getLocalPageNo());
			assertEquals(0, viewer.getData().getPageInfo(4).getDocumentPageNo());
			assertEquals(6, viewer.getScreen().getSidePageViewers().size());
			// zooming in from a level off the ten-grid, as fit page leaves it, goes up to the next ten
			viewer.getData().setZoomLevel("84%");
			ZoomUtils.getNextZoomLevel(viewer.getData(), true);
			assertEquals("90%", viewer.getData().getZoomLevel());
			// while setting focus, a click on the next page where the star stands on its own page moves the star there
			Point at = new Point(60, 60);
			ShareFocusInfo star = viewer.getData().getFocusStarInfo();
			MainPageView next = viewer.getScreen().getMainPageViewers().get(5);
			Viewer shown = viewer;
			SwingUtilities.invokeAndWait(() -> {
				star.setPageNo(4);
				star.setLocation(ZoomUtils.convertToDocumentPoint(at, shown.getData().getZoomScale()));
				shown.getData().setSettingFocus(true);
				next.dispatchEvent(new MouseEvent(next, MouseEvent.MOUSE_CLICKED, 0, 0, at.x, at.y, 1, false));
				shown.getData().setSettingFocus(false);
			});
			assertEquals("the star's page", 5, star.getPageNo());
		} finally {
			if (viewer != null) {
				viewer.dispose();
			}
			SWTUtils.padFrame.dispose();
			display.timerExec(-1, closeOthers);
			DMSUtils.endKeepAliveThread();
		}
	}
}
