package com.tortaro.owlpad.ui.screen.viewer.annot.freehand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.screen.ViewerPanel;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.screen.viewer.Viewer;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * In the viewer the pen (the toolbar's freehand button) draws a stroke on the page the viewer shows when dragged
 * there; the stroke is stored on the device for that document, and the toolbar's undo takes it away again. The pen
 * is used only once the viewer shows the page as a user sees it (no fixed wait): the viewer on Board Pack's first page
 * (viewer page 1, the only page a press draws on), its view laid out (the fit zoom, which can move the current page, is
 * taken from it) with that page's view in it, and then the pen mode on.
 */
public class FreehandStrokeTest {

	private static final int PAGE = 1;

	@Test
	public void aStrokeDrawnWithThePenIsKeptUntilUndone() throws Exception {
		ProgramStart.start();
		Display display = SWTUtils.getShell().getDisplay();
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
			MeetingUtils.openMeetingDocs(board, "D-2001", 2);
			assertTrue("the viewer opens", waitFor(display, end, () -> stack.topControl instanceof ViewerPanel));
			viewer = SWTUtils.getViewer();
			Viewer open = viewer;
			MainPageView page = open.getScreen().getMainPageViewers().get(PAGE);
			assertTrue("the viewer shows the page", waitFor(display, end, () -> onSwing(() -> open.getData().getLocalPageNo() == PAGE
					&& open.getData().getMainViewerInfo().getViewportWidth() > 0 && page.isShowing())));
			int before = strokes();

			SwingUtilities.invokeAndWait(() -> open.getScreen().getToolbar().getFreehandButton().doClick());
			assertTrue("the pen is on", waitFor(display, end, () -> onSwing(() -> open.getData().isFreehandMode())));
			SwingUtilities.invokeAndWait(() -> {
				mouse(page, MouseEvent.MOUSE_PRESSED, 10, 10);
				mouse(page, MouseEvent.MOUSE_DRAGGED, 30, 40);
				mouse(page, MouseEvent.MOUSE_RELEASED, 50, 60);
			});
			waitFor(display, end, () -> strokes() == before + 1);
			assertEquals("the stroke is stored", before + 1, strokes());

			SwingUtilities.invokeAndWait(() -> open.getScreen().getToolbar().getUndoButton().doClick());
			waitFor(display, end, () -> strokes() == before);
			assertEquals("undo removes it", before, strokes());
		} finally {
			if (viewer != null) {
				viewer.dispose();
			}
			SWTUtils.padFrame.dispose();
			display.timerExec(-1, closeOthers);
			DMSUtils.endKeepAliveThread();
		}
	}

	private static void mouse(MainPageView page, int id, int x, int y) {
		page.dispatchEvent(new MouseEvent(page, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1));
	}

	/** Runs the display's events until the condition holds or the time is up; tells whether it holds. */
	private static boolean waitFor(Display display, long end, Callable<Boolean> condition) throws Exception {
		while (!condition.call() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		return condition.call();
	}

	/** The viewer's state as its own (Swing) thread sees it. */
	private static boolean onSwing(Callable<Boolean> condition) throws Exception {
		AtomicBoolean holds = new AtomicBoolean();
		SwingUtilities.invokeAndWait(() -> {
			try {
				holds.set(condition.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return holds.get();
	}

	private static int strokes() throws Exception {
		Connection conn = ConnectionManager.getConnection();
		try {
			PreparedStatement st = conn.prepareStatement("SELECT COUNT(*) FROM FREEHAND WHERE DOCUMENT_ID = ?");
			st.setString(1, "D-2001");
			ResultSet rs = st.executeQuery();
			rs.next();
			return rs.getInt(1);
		} finally {
			ConnectionManager.closeConnection();
		}
	}
}
