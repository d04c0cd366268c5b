package com.tortaro.owlpad.ui.screen.viewer.annot.freehand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

import javax.swing.SwingUtilities;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * B27: in the viewer the pen (the toolbar's freehand button) draws a stroke on a page when dragged; the stroke is
 * stored on the device for that document, and the toolbar's undo takes it away again.
 */
public class FreehandStrokeTest {

	@Test
	public void aStrokeDrawnWithThePenIsKeptUntilUndone() throws Exception {
		ProgramStart.start();
		Shell shell = SWTUtils.getShell();
		Display display = shell.getDisplay();
		StackLayout stack = ProgramStart.screenFrame();
		ProgramStart.signIn();
		RemoteMeetingDetails board = ProgramStart.boardMeeting();
		assertNotNull(board);
		// an error dialog is closed after a while, so that the test fails instead of waiting
		long end = System.currentTimeMillis() + 30000;
		Runnable closeOthers = () -> {
			for (Shell other : display.getShells()) {
				if (other != shell) {
					other.close();
				}
			}
		};
		display.timerExec(30000, closeOthers);
		Viewer viewer = null;
		try {
			ProgramStart.settle(display);
			MeetingUtils.openMeetingDocs(board, "D-2001", 2);
			while (!(stack.topControl instanceof ViewerPanel) && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(20);
				}
			}
			viewer = SWTUtils.getViewer();
			Viewer open = viewer;
			int before = strokes();
			// the pen from the toolbar, then a drag on Board Pack's first page (viewer page 1)
			SwingUtilities.invokeAndWait(() -> {
				open.getScreen().getToolbar().getFreehandButton().doClick();
				MainPageView page = open.getScreen().getMainPageViewers().get(1);
				mouse(page, MouseEvent.MOUSE_PRESSED, 10, 10);
				mouse(page, MouseEvent.MOUSE_DRAGGED, 30, 40);
				mouse(page, MouseEvent.MOUSE_RELEASED, 50, 60);
			});
			assertEquals("the stroke is stored", before + 1, waitForStrokes(before + 1, end));

			SwingUtilities.invokeAndWait(() -> open.getScreen().getToolbar().getUndoButton().doClick());
			assertEquals("undo removes it", before, waitForStrokes(before, end));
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

	private static int waitForStrokes(int expected, long end) throws Exception {
		while (strokes() != expected && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return strokes();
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
