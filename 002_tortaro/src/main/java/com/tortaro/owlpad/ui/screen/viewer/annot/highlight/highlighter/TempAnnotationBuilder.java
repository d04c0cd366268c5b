/*
 * Builds a temporary highlight from two points over a segmented page image. Each call to
 * getTempAnnotation rebuilds one reused annotation. The two points give an inclusive bounding
 * rectangle, and the text lines are walked from one vertical end of the selection toward the
 * other. For each line reached, the span between character separators that falls in the selection
 * is added as a rectangle. With no segmentation, or with a missing point, the annotation comes
 * back with no highlights.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter;

import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.data.segmentation.SegmentedPage;
import com.tortaro.owlpad.annotations.highlight.data.segmentation.TextLine;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public class TempAnnotationBuilder {

	private Point point1, point2;

	/**
	 * One instance is reused for every rebuild, so a caller that keeps it sees it change on the
	 * next call.
	 */
	private HighlightAnnotation tempAnnotation = HighlightAnnotation
			.createDummy();

	private SegmentedPage segmentedPage;

	public TempAnnotationBuilder() {
		super();
	}

	public void setPoint1(Point point1) {
		this.point1 = point1;
	}

	public void setPoint2(Point point2) {
		this.point2 = point2;
	}

	public void setSegmentedPage(SegmentedPage segmentedPage) {
		this.segmentedPage = segmentedPage;
	}

	public SegmentedPage getSegmentedPage() {
		return segmentedPage;
	}

	public HighlightAnnotation getTempAnnotation() {
		rebuildTempHighlight();
		return tempAnnotation;
	}

	public void copyHighlightsInto(HighlightAnnotation annotation) {
		annotation.adjustHighlightsTo(getTempAnnotation());
	}

	private void rebuildTempHighlight() {
		if (segmentedPage == null) {
			tempAnnotation.getHighlights().clear();
			return;
		}
		Rectangle rect = getHighlightRect();
		makeTempAnnotationFromRect(rect);
	}

	/**
	 * Example: point1 (10,20) and point2 (4,25) give x 4, y 20, width 7 and height 6.
	 */
	private Rectangle getHighlightRect() {
		if (point1 == null || point2 == null) return null;
		
		int minX = point1.x < point2.x ? point1.x : point2.x;
		int minY = point1.y < point2.y ? point1.y : point2.y;

		int maxX = point1.x > point2.x ? point1.x : point2.x;
		int maxY = point1.y > point2.y ? point1.y : point2.y;

		// inclusive of both point1 and point2
		int width = maxX - minX + 1;
		int height = maxY - minY + 1;
		
		return new Rectangle(minX, minY, width, height);
	}
	
	private void highlightSegments(List<TextLine> segments, Rectangle rect) {
		// When point2 is above point1, lines are visited in list order, otherwise in reverse.
		// startPoint is the point with the smaller y and endPoint the one with the larger y.
		int delta = point2.y < point1.y ? 1 : -1;
		Point startPoint = point1.y < point2.y ? point1 : point2;
		Point endPoint = point1.y > point2.y ? point1 : point2;
		// The boundary starts at the page top going forward, or at the page height going backward.
		// Each highlighted line then moves it to that line's far edge, so the next line's test
		// band reaches back to the last highlighted line. Example going forward: a line at y 100,
		// height 20 gives a band at y 0, height 120. The boundary becomes 120, so a next line at y
		// 130, height 20 gives a band at y 120, height 30.
		int segmentYBoundary = delta > 0 ? 0 : getSegmentedPage().getPageHeight();
		int segmentCount = segments.size();
		TextLine curSegment;
		for (int i = 0; i < segmentCount; i++) {
			curSegment = segments.get(delta > 0 ? i : (segmentCount - i - 1));
			Rectangle wideLineSegment = new Rectangle(rect.x, curSegment.y, rect.width, curSegment.height);
			
			// stretch the line vertically to the previously highlighted line
			int segmentFarRight = curSegment.x + curSegment.width;
			int segmentFarLeft = curSegment.x;
			int boundarySum = 0;
			if (delta > 0) {
				boundarySum = curSegment.y - segmentYBoundary;
				wideLineSegment.y -= boundarySum;
			} else {
				boundarySum = segmentYBoundary - (curSegment.y + curSegment.height);
			}
			wideLineSegment.height += boundarySum;
			
			if (rect.intersects(wideLineSegment)) {
				int highlightStartX = 0;
				int highlightEndX = 0;
				// Start and end come from the points only when the band contains them and they lie
				// within the line's horizontal span. Otherwise the line's left or right edge is
				// used, and min/max then puts the pair in order.
				if (wideLineSegment.contains(startPoint) && between(startPoint.x, segmentFarLeft, segmentFarRight))
					highlightStartX = startPoint.x;
				else
					highlightStartX = curSegment.x;
				if (wideLineSegment.contains(endPoint) && between(endPoint.x, segmentFarLeft, segmentFarRight))
					highlightEndX = endPoint.x;
				else
					highlightEndX = segmentFarRight;
				int temp = highlightStartX;
				highlightStartX = Math.min(highlightStartX, highlightEndX);
				highlightEndX = Math.max(temp, highlightEndX);
				
				highlightLineCharactersBetween(curSegment, highlightStartX, highlightEndX);
				if (delta > 0)
					segmentYBoundary = curSegment.y + curSegment.height;
				else
					segmentYBoundary = curSegment.y;
			}
		}
	}
	
	private void makeTempAnnotationFromRect(Rectangle rect) {
		tempAnnotation.getHighlights().clear();
		// rect is null whenever either point is missing.
		if (rect == null || segmentedPage == null) return;
			List<TextLine> lineSegments = segmentedPage.getLineSegments();
			highlightSegments(lineSegments, rect);
			return;
	}

	/**
	 * The band containing point1 is highlighted by character with point2 as the other point, and
	 * likewise the band containing point2 with point1. Any other band that meets the rectangle is
	 * highlighted whole.
	 */
	private void checkLineSegment(TextLine lineSegment, Rectangle rect) {
		Rectangle wideLineSegment = new Rectangle(rect.x, lineSegment.y,
				rect.width, lineSegment.height);
		if (rect.intersects(wideLineSegment)) {
			if (wideLineSegment.contains(point1)) {
				characterHighlight(lineSegment, point1, point2, rect);
			} else if (wideLineSegment.contains(point2)) {
				characterHighlight(lineSegment, point2, point1, rect);
			} else {
				highlightWhole(lineSegment);
			}
		}
	}

	private void highlightWhole(TextLine lineSegment) {
		tempAnnotation.addHighlight(lineSegment);
	}

	/**
	 * If the other point lies within the line's vertical span, the rectangle's x range is used. If
	 * it is below the line, the range runs from the contained point to the line's right end. If it
	 * is above, the range runs from the line's left end to the contained point.
	 */
	private void characterHighlight(TextLine lineSegment, Point containedPoint,
			Point otherPoint, Rectangle rect) {
		int lineSegmentBottom = lineSegment.y + lineSegment.height;
		if (otherPoint.y >= lineSegment.y && otherPoint.y <= lineSegmentBottom) {
			highlightLineCharactersBetween(lineSegment, rect.x,
					(rect.x + rect.width));
		} else if (otherPoint.y > lineSegmentBottom) {
			highlightLineCharactersBetween(lineSegment, containedPoint.x,
					(lineSegment.x + lineSegment.width));
		} else if (otherPoint.y < lineSegment.y) {
			highlightLineCharactersBetween(lineSegment, lineSegment.x,
					containedPoint.x);
		}
	}

	/**
	 * Takes the first separator at or after startX and the last one at or before endX. The
	 * separators must be ascending, because the loop stops at the first one past endX. At least
	 * two separators must fall in range. Example: separators 10, 18, 27 and 35 with startX 15 and
	 * endX 30 give start 18, end 27 and width 10, added at the line's full height.
	 */
	private void highlightLineCharactersBetween(TextLine lineSegment,
			int startX, int endX) {
		int highlightStartX = -1;
		int highlightEndX = -1;
		for (int pos : lineSegment.getCharacterSeparators()) {
			if (pos < startX)
				continue;
			if (pos > endX)
				break; // pos > endX
			if (highlightStartX == -1) {
				highlightStartX = pos;
			} else {
				highlightEndX = pos;
			}
		}
		if (highlightStartX != -1 && highlightEndX != -1) {
			int highlightWidth = highlightEndX - highlightStartX + 1;
			tempAnnotation.addHighlight(highlightStartX, lineSegment.y,
					highlightWidth, lineSegment.height);
		}
	}

	private boolean between(int val, int minVal, int maxVal) {
		if (minVal <= val && val <= maxVal)
			return true;
		return false;
	}

}
