/*
 * Keeps segmented page layouts in a static LRU map keyed by page index, and builds missing ones. A
 * miss renders the page, runs Binarizer, LongRunEraser, DividerRemover, LineSegmenter and
 * WordBoundsCalculator, and stores the resulting HighlightLayout. Every method is synchronized on
 * the class. A caller asking for a page therefore waits while another thread is segmenting.
 */
package com.tortaro.anywherepad.ui.segmentation;

import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightLayout;
import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightSpan;
import com.tortaro.anywherepad.ui.agenda.Document2;
import com.tortaro.pad.page.index.Page;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LRUMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SegmentedPageCache {
	private static final Logger logger = LoggerFactory.getLogger(SegmentedPageCache.class);
	
	private SegmentedPageCache() {}

	public static final int MAX_CACHED_PAGES = 30;
	/**
	 * LRUMap evicts the least recently used page when a 31st is added. Size never passes 30, so
	 * isFull turns true at exactly 30.
	 */
	private static Map<Integer, HighlightLayout> cache = new LRUMap(
			MAX_CACHED_PAGES);

	public synchronized static void clearCache() {
		logger.debug("Clearing Segmented Image Cache");
		cache.clear();
	}

	public synchronized static boolean isCached(int pageIndex) {
		return cache.containsKey(pageIndex);
	}

	public synchronized static boolean isFull() {
		return cache.size() >= MAX_CACHED_PAGES;
	}

	public synchronized static HighlightLayout getSegmentedPage(Page page) {
		final int pageNo = page.getPageIndex();
		if (isCached(pageNo)) {
			logger.info("Returning cached segmented image for page no {}",
					pageNo);
			return cache.get(pageNo);
		}
		
		logger.info("Page {} not segmented. Starting segmenting process.",
				pageNo);
		
		HighlightLayout layout = new HighlightLayout(null);
		// Pages of a special type get an empty layout that is not cached, so each request builds a
		// new one.
		if (Document2.isSpecialId(page.getPageType())){
			logger.info("Page to segment is program generated. Not proceeding.");
			return layout;
		}
		BufferedImage image = page.renderPage(false);
		// The offset is the rendered page height in pixels, logged later as the height.
		layout.setOffset(image.getHeight(null));
		// binarize returns a new image. The next two steps edit that image in place, and
		// removeDividers returns it again.
		BufferedImage binarized = Binarizer.binarize(image);
		LongRunEraser lre = new LongRunEraser(binarized);
		lre.removeLongRuns();

		DividerRemover div = new DividerRemover();
		BufferedImage readyForSegmenting = div.removeDividers(binarized);

		LineSegmenter ls = new LineSegmenter(readyForSegmenting);
		List<HighlightSpan> lines = ls.getLines();

		WordBoundsCalculator wbs = new WordBoundsCalculator(
				readyForSegmenting, lines, layout);
		// computeBounds sets each line's x, width and word columns and adds the word segments to
		// layout, before setRectangles attaches the lines.
		wbs.computeBounds();
		layout.setRectangles(lines);
		readyForSegmenting.flush();
		cache.put(pageNo, layout);
		logger.info("Done segmenting page {}", pageNo);

		List<?> rectangles = layout.getRectangles();
		List<?> segments = layout.getSegments();
		logger.info("Found {} lines, {} words and {} height",
				new Object[] {
						rectangles == null ? "null" : rectangles.size(),
						segments == null ? "null" : segments.size(),
						layout.getOffset() });
		return layout;
	}

	
}
