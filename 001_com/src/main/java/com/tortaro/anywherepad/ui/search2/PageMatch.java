package com.tortaro.anywherepad.ui.search2;

import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.google.common.collect.ComparisonChain;

import java.util.Comparator;
import java.util.List;

/**
 * Used as a container to hold PageIndex and match rect.
 */
public class PageMatch {

    /**
     * The page index.
     */
    private int pageIndex;

    /**
     * Rect for highlighting the content with search input in the page.
     */
    private List<HighlightRect> rects;

    public PageMatch(int pageIndex, List<HighlightRect> rects) {
        super();
        this.pageIndex = pageIndex;
        this.rects = rects;
    }

    public List<HighlightRect> getRects() {
        return rects;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    private int firstRectX(int defaultValue) {
        // An empty rect list falls back to the default, so such matches sort as if their first
        // rect were at 0.
        return rects.size() > 0 ? rects.get(0).getX() : defaultValue;
    }

    private int firstRectY(int defaultValue) {
        return rects.size() > 0 ? rects.get(0).getY() : defaultValue;
    }

    /**
     * Whether this match covers the other: every rect of this match has a matching rect in the other.
     */
    public boolean covers(PageMatch other) {
        return containsAllRects(other);
    }

    // Tests whether every rect of this pageMatch has a matching rect in the other pageMatch.
    public boolean containsAllRects(PageMatch other) {
        // An empty side always gives false, even when both sides are empty.
        if (getRects().size() == 0 || other.getRects().size() == 0) {
            return false;
        }

        for (HighlightRect rect : getRects()) {
            boolean containRect = false;
            for (HighlightRect otherRect : other.getRects()) {
                // One rect of the other may match several of ours; counts are not compared.
                if (rect.matches(otherRect)) {
                    containRect = true;
                    break;
                }
            }

            if (!containRect) {
                return false;
            }
        }

        return true;
    }

    /**
     * Orders by page, then by first-rect Y descending, then by X ascending. Example: on one page,
     * Y 700 sorts before Y 500, and at equal Y, X 50 comes before X 120.
     */
    public static Comparator<PageMatch> pageOrderComparator() {
        return (pageMatch1, pageMatch2) -> {
            return ComparisonChain.start()
                    .compare(pageMatch1.getPageIndex(), pageMatch2.getPageIndex())
                    .compare(pageMatch2.firstRectY(0), pageMatch1.firstRectY(0))
                    .compare(pageMatch1.firstRectX(0), pageMatch2.firstRectX(0))
                    .result();
        };
    }

}
