/*
 * Segments pages on a background SwingWorker, one worker at a time. start cancels the worker held
 * in the static current field and launches a new one, and each new worker clears
 * SegmentedPageCache. The worker waits while AppContext.isDefaultFlag() is set, then walks the
 * pages in order, filling the cache through SegmentedPageCache.getSegmentedPage. pause and resume
 * flip a volatile flag that the worker thread reads. The worker stops when cancelled or when the
 * cache is full, then drops its document and layout references.
 */
package com.tortaro.anywherepad.ui.segmentation;

import com.tortaro.anywherepad.annotation.conversation.AnnotationManager;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.link.NewViewerScreen;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SegmentationWorker extends SwingWorker {

	private static final Logger logger = LoggerFactory
			.getLogger(SegmentationWorker.class);

	private NewViewerScreen document;
	private DocumentViewerData layout;
	private volatile boolean paused;
	
	private static SegmentationWorker current = null;

	private SegmentationWorker(NewViewerScreen document,
			DocumentViewerData layout) {
		this.document = document;
		this.layout = layout;
		SegmentedPageCache.clearCache();
	}

	public static SegmentationWorker getCurrent() {
		return current;
	}

	public static void start(NewViewerScreen document,
			DocumentViewerData layout) {
		if (current != null) {
			try {
				if (!current.isCancelled() || !current.isDone()) {
					// cancel(true) also interrupts the worker thread, waking it from Thread.sleep.
					current.cancel(true);
				}
				current = null;
			} catch (Throwable t) {
				logger.error("Failed to segment image", t);
			}
		}
		current = new SegmentationWorker(document, layout);
		current.execute();
	}

	protected Void segmentInBackground() {
		try {
			segmentLines();
		} catch (Exception ex) {
			logger.error("Something went wrong while segmenting background", ex);
		}
		clearReferences();
		return null;
	}

	private Void segmentLines() throws InterruptedException {
		Thread.currentThread().setName("BACKGROUND_SEGMENTER");
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		// Idle while the flag is set, checking for cancellation
		while (AppContext.isDefaultFlag()) {
			try {
				// An interrupt in this idle wait is only logged. The loop then keeps waiting until
				// the flag clears or a cancellation check returns.
				for (int i = 0; i < 10; i++) {
					Thread.sleep(3000);
					if (this.isCancelled()) {
						return null;
					}
				}
			} catch (InterruptedException ie) {
				logger.warn("Background segmenter was interrupted");
			}
		}

		AnnotationManager annotation = document.getNavigationModel()
				.getPanel().getAnnotationController().getCurrentDocument();
		for (int index = 0; index < layout.getPageTotal(); index++) {
			// Before each page the worker sleeps ten times for 3 seconds, 30 seconds in all, and
			// repeats that wait while paused. So 30 pages take at least 15 minutes.
			do {
				for (int j = 0; j < 10; j++) {
					if (this.isCancelled()){
						return null;
					}
					Thread.sleep(3000);
				}
			} while (paused);
			
			if (!SegmentedPageCache.isCached(index)) {
				segmentLine(index, annotation);
			}
			// The cache never holds more than MAX_CACHED_PAGES entries, so once it is full the
			// remaining pages are left unsegmented.
			if (SegmentedPageCache.isFull()) {
				break;
			}
		}
		
		return null;
	}

	private void clearReferences() {
		document = null;
		layout = null;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	private void segmentLine(int index, AnnotationManager annotation) {
		// A page is segmented only when getAccess() is null. The layout is not kept here; it only
		// lands in the cache.
		if (annotation.getAccess() == null) {
			SegmentedPageCache.getSegmentedPage(layout.getPageInfo(index));
		}
	}

	@Override
	protected Object doInBackground() {
		return segmentInBackground();
	}
}
