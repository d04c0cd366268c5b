/*
 * Turns a page image into a SegmentedPage of text lines and characters, and caches each result in
 * a static map by page number. On a miss, the image is converted to binary and table lines are
 * removed. Text lines are then found, and characters are segmented into the page. The finished
 * page is stored and then returned.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.segmenter;

import com.tortaro.owlpad.annotations.highlight.data.segmentation.SegmentedPage;
import com.tortaro.owlpad.annotations.highlight.data.segmentation.TextLine;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DocumentImageSegmenter {

	private static final Logger log = LogManager.getLogger(DocumentImageSegmenter.class);

	private DocumentImageSegmenter() {
	}

	/**
	 * Keyed only by page number, so a later call with a different image for a cached page number
	 * still gets the earlier result until clearSegmentedImageCache runs.
	 */
	private static HashMap<Integer, SegmentedPage> segmentedImageCache = new HashMap<Integer, SegmentedPage>();

	public static void clearSegmentedImageCache() {
		log.debug("Clearing Segmented Image Cache");
		segmentedImageCache.clear();
	}

	public static boolean isPageSegmented(int pageNo) {
		return segmentedImageCache.containsKey(pageNo);
	}

	public static SegmentedPage segment(int pageNo, Image inputImage) {
		if (isPageSegmented(pageNo)) {
			log.debug("Returning cached segmented image for page no: " + pageNo);
			return segmentedImageCache.get(pageNo);
		} else {
			SegmentedPage segmentedPage = new SegmentedPage(null);
			segmentedPage.setPageHeight(inputImage.getHeight(null));
			// The same BufferedImage goes to the line remover, the line segmenter and the
			// character segmenter in that order, so each stage works on what the previous one
			// left.
			BufferedImage bufferedImage = BinaryImageConverter.convert(inputImage);
			TableLineRemover lineRemover = new TableLineRemover(bufferedImage);
			lineRemover.removeLines();
			LineSegmenter lineSegmenter = new LineSegmenter(bufferedImage);
			List<TextLine> lineRanges = lineSegmenter.getLineRanges();
			CharacterSegmenter charSegmenter = new CharacterSegmenter(bufferedImage, lineRanges, segmentedPage);
			charSegmenter.segmentIntoCharacters();
			// Lines are attached after character segmentation, which receives the same list and
			// page.
			segmentedPage.setLineSegments(lineRanges);
			segmentedImageCache.put(pageNo, segmentedPage);
			log.debug("Returning segmented image for page no: " + pageNo);
			return segmentedPage;
		}
	}

}
