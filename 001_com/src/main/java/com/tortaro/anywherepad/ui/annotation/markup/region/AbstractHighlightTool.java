/*
 * Base for tools that mark regions of a page. Mouse points go to a SelectionHighlighter, which
 * rebuilds a preview from the page's span layout. The highlight being drawn is held as the
 * selected item of an ItemHolder until finish() stores it. Clicking a segment adds a highlight for
 * it at once. Layouts load through segmentPage on one worker thread shared by every instance.
 * setAnnotations must run before any method that reads the holder, since that field starts out
 * null.
 */
package com.tortaro.anywherepad.ui.annotation.markup.region;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.image.loading.DropOldestDeque;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.annotation.ItemHolder;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.ui.segmentation.SegmentationWorker;
import com.tortaro.anywherepad.ui.segmentation.SegmentedPageCache;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.index.Page;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractHighlightTool<T extends PrivacyItem> {

	private final DocumentViewerData page;
	private ColorStyle style;

	private SelectionHighlighter selector;
	private ItemHolder<T> annotations;

	private static final Logger logger = LoggerFactory.getLogger(AbstractHighlightTool.class);
	/**
	 * Static, so every tool instance shares this single worker thread; its queue is a
	 * DropOldestDeque constructed with 1.
	 */
	private static final ExecutorService executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new DropOldestDeque(1));

	public AbstractHighlightTool(DocumentViewerData page, DummyFactory dummyFactory) {
		this.page = page;
		selector = new SelectionHighlighter(dummyFactory);
	}

	public void segmentPage(Page pageToSegment) {
		// clear the previous segments until the page is segmented
		selector.setSegments(null);
		// The selector and holder are captured now, so a later setAnnotations call does not
		// redirect this job's result.
		final var sh = getSelector();
		final var hl = getAnnotations();
		logger.info("Queueing segmentation of page {}", pageToSegment.getPageIndex());
		// Runs on the shared worker; failures are logged there and never reach the caller.
		executor.execute(() -> {
			try {
				Thread.sleep(100);
				// skip the page if another page became active meanwhile
				final int p = this.page.getActivePageIndex();
				if (pageToSegment.getPageIndex() != p) {
					logger.warn("Page {} to segment is no longer the active page {}. Not proceeding.", pageToSegment.getPageIndex(), p);
					return;
				}
				final var sw = SegmentationWorker.getCurrent();
				if (sw != null) {
					// The background segmentation worker is paused while this page is fetched and
					// is resumed in finally, even when the fetch throws.
					sw.pause();
				}
				try {
					var seg = SegmentedPageCache.getSegmentedPage(pageToSegment);
					sh.setSegments(seg);
					// The preview and the holder get the same layout, which setAnnotations later
					// reads back through getAccess.
					hl.setAccess(seg);
				} finally {
					if (sw != null) {
						sw.resume();
					}
				}
			} catch (InterruptedException e) {
				logger.warn("Page segmenter interrupted.");
			} catch (Exception e) {
				logger.error("Error in segmenting page", e);
				// On any other failure the whole segmentation cache is cleared, so later requests
				// do not reuse its entries.
				SegmentedPageCache.clearCache();
			}
		});
	}
	
	public void setStyle(ColorStyle style) {
		this.style = style;
	}

	public ColorStyle getStyle() {
		return style;
	}

	public T getCurrentHighlight() {
		return getAnnotations().getSelected();
	}

	public void storeHighlight(T a) {
		getAnnotations().setSelected(a);
	}

	public ItemHolder<T> getAnnotations() {
		return annotations;
	}

	/**
	 * Also gives the holder's stored layout to the selector, so switching holders switches which
	 * segments are hit-tested and previewed.
	 */
	public void setAnnotations(ItemHolder<T> annotations) {
		this.annotations = annotations;
		getSelector().setSegments(annotations.getAccess());
	}

	public SelectionHighlighter getSelector() {
		return selector;
	}

	public void setStartPoint(Point point) {
		selector.setStartPoint(point);
	}

	public void extendSelection(Point p) {
		if (!selector.hasStartPoint()) {
			logger.warn("No first point detected, ignore any highlight.");
			return;
		}
		selector.setEndPoint(p);
		// getHighlight rebuilds the preview from the new end point; when it reports selected, the
		// current highlight is cleared instead of built.
		if (selector.getHighlight().isSelected()) {
			storeHighlight(null);
		} else {
			storeHighlight(newCurrentHighlight());
			selector.applyHighlight(getCurrentHighlight());
		}
	}

	public void finish() {
		if (getCurrentHighlight() != null) {

			var annotation = getCurrentHighlight();
			// Document id and page number come from the holder and the title from the session's
			// user name, overwriting values set when the highlight was built.
			annotation.setDocumentId(getAnnotations().getDocumentId());
			annotation.setTitle(SessionInfo.getCurrent().getUserName());
			annotation.setPageNo(getAnnotations().getFilePageNumber());

			getAnnotations().addItem(annotation);

		}
		selector.setStartPoint(null);
		selector.setEndPoint(null);
		storeHighlight(null);
	}

	public abstract T newCurrentHighlight();

	protected abstract T createHighlight();

	/**
	 * Segments are tested in layout order and the first one containing the point wins; the
	 * returned highlight is already stored, or null when nothing is hit.
	 */
	public T findHighlightAt(Point point) {
		if (!hasSegments()) {
			return null;
		}
		for (Rectangle segment : selector.getSegments().getSegments()) {
			if (segment.contains(point)) {
				// ensure selection-startpoint is cleared after hit
				selector.setStartPoint(null);
				return addHighlight(segment);
			}
		}
		return null;
	}

	private boolean hasSegments() {
		if (selector != null && selector.getSegments() != null && selector.getSegments().getSegments() != null) {
			return true;
		}
		return false;
	}

	public boolean isOverSegment(Point p) {
		if (!hasSegments()) {
			return false;
		}
		for (Rectangle segment : selector.getSegments().getSegments()) {
			if (segment.contains(p)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the highlight straight into the holder, bypassing the holder's selection and
	 * finish().
	 */
	protected T addHighlight(Rectangle rect) {
		T a = createHighlight();
		a.setBounds(rect);
		getAnnotations().addItem(a);
		return a;
	}

	public void clearSelection() {
		selector.setStartPoint(null);
		selector.setEndPoint(null);
	}

}
