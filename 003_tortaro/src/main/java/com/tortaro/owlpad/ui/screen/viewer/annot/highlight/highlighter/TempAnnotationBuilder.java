/*
 * Turns two drag points and a segmented page into the highlight rectangles of one reused
 * annotation, rebuilt from scratch on every getTempAnnotation call. Lines crossed by the drag are
 * highlighted whole, while lines holding the start or end point are cut at character separators
 * near that point.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter;

import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.data.segmentation.SegmentedPage;
import com.tortaro.owlpad.annotations.highlight.data.segmentation.TextLine;

import java.awt.Point;
import java.awt.Rectangle;

public class TempAnnotationBuilder {

    private Point point1;
    private Point point2;
    /**
     * This one instance is cleared and refilled on each rebuild, so callers that keep highlights
     * must copy them out.
     */
    private HighlightAnnotation tempAnnotation = HighlightAnnotation.createDummy();
    private SegmentedPage segmentedPage;

    public TempAnnotationBuilder() {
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

    /**
     * With no segmented page the result is always empty, whatever the points.
     */
    private void rebuildTempHighlight() {
        if (segmentedPage == null) {
            tempAnnotation.getHighlights().clear();
            return;
        }

        Rectangle rect = getHighlightRect();
        makeTempAnnotationFromRect(rect);
    }

    /**
     * Inclusive bounds of both points: (10,5) and (4,20) give x 4, y 5, width 7, height 16. Null
     * when either point is missing.
     */
    private Rectangle getHighlightRect() {
        if (point1 == null || point2 == null) {
            return null;
        }

        int minX = point1.x < point2.x ? point1.x : point2.x;
        int minY = point1.y < point2.y ? point1.y : point2.y;
        int maxX = point1.x > point2.x ? point1.x : point2.x;
        int maxY = point1.y > point2.y ? point1.y : point2.y;

        int width = maxX - minX + 1;
        int height = maxY - minY + 1;

        Rectangle rect = new Rectangle(minX, minY, width, height);

        return rect;
    }

    private void makeTempAnnotationFromRect(Rectangle rect) {
        tempAnnotation.getHighlights().clear();

        if (rect == null || segmentedPage == null) {
            return;
        }

        for (TextLine lineSegment : segmentedPage.getLineSegments()) {
            checkLineSegment(lineSegment, rect);
        }
    }

    /**
     * The line is stretched to the selection's horizontal span, so the test reduces to vertical
     * overlap; a line holding neither point lies between them and is highlighted whole.
     */
    private void checkLineSegment(TextLine lineSegment, Rectangle rect) {
        Rectangle wideLineSegment = new Rectangle(rect.x, lineSegment.y, rect.width, lineSegment.height);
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
     * If the other point is on this line too, the span is the selection's x range; if below, from
     * the contained point to the line's end; if above, from the line's start to the contained
     * point.
     */
    private void characterHighlight(TextLine lineSegment, Point containedPoint, Point otherPoint, Rectangle rect) {
        int lineSegmentBottom = lineSegment.y + lineSegment.height;
        if (otherPoint.y >= lineSegment.y && otherPoint.y <= lineSegmentBottom) {
            highlightLineCharactersBetween(lineSegment, rect.x, rect.x + rect.width);
        } else if (otherPoint.y > lineSegmentBottom) {
            highlightLineCharactersBetween(lineSegment, containedPoint.x, lineSegment.x + lineSegment.width);
        } else if (otherPoint.y < lineSegment.y) {
            highlightLineCharactersBetween(lineSegment, lineSegment.x, containedPoint.x);
        }
    }

    /**
     * Uses the first and last separators within startX to endX, inclusive. Example: separators 0,
     * 8, 16, 24, 32 with startX 10 and endX 30 give a rectangle at 16 with width 9. Fewer than two
     * in range add nothing.
     */
    private void highlightLineCharactersBetween(TextLine lineSegment, int startX, int endX) {
        int highlightStart = -1;
        int highlightEnd = -1;

        for (int pos : lineSegment.getCharacterSeparators()) {
            if (pos < startX) {
                continue;
            }

            if (pos > endX) {
                break;
            }

            if (highlightStart == -1) {
                highlightStart = pos;
            } else {
                highlightEnd = pos;
            }
        }

        if (highlightStart == -1 || highlightEnd == -1) {
            return;
        }

        int width = highlightEnd - highlightStart + 1;
        tempAnnotation.addHighlight(highlightStart, lineSegment.y, width, lineSegment.height);
    }
}
