package com.tortaro.owlpad.screen.viewer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.screen.ViewerPanel;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingFileUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * A page set off the event thread (the agenda landing's UiUtils.launchAgendaDocument on the UI thread, a member
 * following the presenter, ViewerData.loadDocumentPages) while the views of a file's added pages are being added on
 * the event thread (ViewerScreen.addPages, each view adding its page-change listener): the notice bar hides the
 * page toast, whose dispose waits for the event thread, and both go on.
 */
public class PageTurnWhilePagesAddedTest {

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
			ProgramStart.settle(display);
			MeetingUtils.openMeetingDocs(board, "D-2001", 2);
			while (!(stack.topControl instanceof ViewerPanel) && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(20);
				}
			}
			assertTrue(stack.topControl instanceof ViewerPanel);
			viewer = SWTUtils.getViewer();
			ViewerData data = viewer.getData();
			// the landing's page sets are over
			long landed = System.currentTimeMillis() + 6000;
			while (System.currentTimeMillis() < landed) {
				if (!display.readAndDispatch()) {
					Thread.sleep(20);
				}
			}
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
}
