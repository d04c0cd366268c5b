package com.tortaro.owlpad.screen.viewer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.tortaro.anywherepad.ProgramStart;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.screen.ViewerPanel;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.segmenter.DocumentImageSegmenter;

import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * The viewer segments its pages' images in the background (for the highlighter); the segmentation starts again when
 * the pages change (a document opened, a file added to the meeting), cancelling the one running and clearing the
 * pages segmented so far.
 */
public class BackgroundSegmenterTest {

	/**
	 * The segmentation started again while the last one is still on a page: that page, segmented from the old pages,
	 * is not kept for the new ones, so the new segmentation does it again.
	 */
	@Test
	public void aPageOfTheCancelledSegmentationIsNotKept() throws Exception {
		ProgramStart.start();
		Display display = SWTUtils.getShell().getDisplay();
		StackLayout stack = ProgramStart.screenFrame();
		ProgramStart.signIn();
		RemoteMeetingDetails board = ProgramStart.boardMeeting();
		assertNotNull(board);
		long end = System.currentTimeMillis() + 60000;
		Runnable closeOthers = ProgramStart.closeOtherWindowsLater();
		Viewer viewer = null;
		CountDownLatch release = new CountDownLatch(1);
		try {
			ProgramStart.settle(display);
			MeetingUtils.openMeetingDocs(board, "D-2001", 2);
			ProgramStart.waitFor(display, () -> stack.topControl instanceof ViewerPanel, end);
			viewer = SWTUtils.getViewer();
			ViewerData data = viewer.getData();
			int last = data.getNoOfPages() - 1;
			ProgramStart.waitFor(display, () -> DocumentImageSegmenter.isPageSegmented(last), end);

			// the last page's image is being made elsewhere, so a segmentation started now waits on that page
			PageInfo lastPage = data.getPageInfo(last);
			CountDownLatch held = new CountDownLatch(1);
			new Thread(() -> {
				synchronized (lastPage) {
					held.countDown();
					try {
						release.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}).start();
			held.await();
			BackgroundSegmenter.segmentImages(viewer.getScreen(), data);
			Thread[] first = new Thread[1];
			ProgramStart.waitFor(display, () -> (first[0] = segmenter(Thread.State.BLOCKED)) != null, end);

			// started again, the new segmentation waiting (the first meeting load) until the first one has ended
			AnywherePadEngine.setOnFirstMeetingLoad(true);
			BackgroundSegmenter.segmentImages(viewer.getScreen(), data);
			release.countDown();
			ProgramStart.waitFor(display, () -> first[0].getState() == Thread.State.WAITING, end);
			assertFalse("the cancelled segmentation's page is kept", DocumentImageSegmenter.isPageSegmented(last));
		} finally {
			release.countDown();
			AnywherePadEngine.setOnFirstMeetingLoad(false);
			if (viewer != null) {
				viewer.dispose();
			}
			SWTUtils.padFrame.dispose();
			display.timerExec(-1, closeOthers);
			DMSUtils.endKeepAliveThread();
		}
	}

	/** The segmentation's thread in the given state, or null. */
	private static Thread segmenter(Thread.State state) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("BACKGROUND_SEGMENTER".equals(t.getName()) && t.getState() == state) {
				return t;
			}
		}
		return null;
	}
}
