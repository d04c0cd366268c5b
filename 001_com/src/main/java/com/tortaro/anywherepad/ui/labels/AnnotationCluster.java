/*
 * Groups freehand annotations into clusters whose members share author, label and visibility and
 * lie close together in time and on the page. Each cluster starts from one annotation, with padded
 * bounds and a zero-length time range. overlapsWith tests closeness and matching identity, and
 * absorb takes in another cluster's members, time range and bounds. mergeClusters repeats pairwise
 * merging until a pass merges nothing. computeAnchor then picks one in-page point for the whole
 * cluster.
 */
package com.tortaro.anywherepad.ui.labels;

import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.ui.canvas.path.PathShape;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.pad.page.index.Page;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationCluster {
    private static final Logger LOG = LoggerFactory.getLogger(AnnotationCluster.class);
    /**
     * Clusters whose time ranges come within 30 000 ms of each other count as close in time.
     */
    static final long MERGE_WINDOW_MS = 30 * 1000L;
    private static final int BOUNDS_PADDING = 20;

    /**
     * Members of this cluster; after construction it grows only through absorb.
     */
    private final List<BaseAnnotation> annotations = new ArrayList<>();
    private final String author;
    private final Long pageId;
    private final String label;
    private final AnnotationVisibility type;
    /**
     * Epoch millis; startTime and endTime only move outward, through absorb.
     */
    private long startTime;
    private long endTime;
    /**
     * The reference is final, but absorb grows this Rectangle in place.
     */
    private final Rectangle bounds;

    public AnnotationCluster(BaseAnnotation initiatingAnnotation) {
        author = initiatingAnnotation.getAuthorNameOrPlaceholder();
        pageId = initiatingAnnotation.getAuthorId();
        label = initiatingAnnotation.getAuthorName();
        type = initiatingAnnotation.getVisibility();
        annotations.add(initiatingAnnotation);
        bounds = computeBounds(initiatingAnnotation.getPathRenderer());
        // A new cluster spans a single instant, so the window test compares raw annotation times
        // plus MERGE_WINDOW_MS.
        startTime = endTime = DateTimeUtil.toEpochMillis(initiatingAnnotation.getTime());
    }

    public String getAuthor() {
        return author;
    }

    public Long getPageId() {
        return pageId;
    }

    public AnnotationVisibility getType() {
        return type;
    }

    /**
     * Moves the origin up and left by 20 but widens and heightens by only 20, so the right and
     * bottom edges stay put; path bounds (100,50,30,0) become (100,50,30,1) and then
     * (80,30,50,21).
     */
    private Rectangle computeBounds(PathShape to) {
        Rectangle tmp = new Rectangle(0, 0, 0, 0);
        to.getBoundsInto(tmp);
        ensureNonZero(tmp);

        tmp.x -= BOUNDS_PADDING;
        tmp.y -= BOUNDS_PADDING;
        tmp.width += BOUNDS_PADDING;
        tmp.height += BOUNDS_PADDING;
        return tmp;
    }

    /**
     * Gives a perfectly straight horizontal or vertical stroke a box at least 1 pixel thick.
     */
    private void ensureNonZero(Rectangle rect) {
        if (rect.height == 0) {
            rect.height = 1;
        }
        if (rect.width == 0) {
            rect.width = 1;
        }
    }

    public boolean overlapsWith(AnnotationCluster other) {
        Rectangle boundsOther = other.bounds;

        // tmin <= 0 means this cluster starts no later than the other ends plus the window, and
        // tmax >= 0 means it ends no earlier than the other starts minus the window; with this at
        // 0 and the other at 40 000, tmax is -10 000, so there is no merge, while the other at 25
        // 000 gives tmax 5 000, so they merge.
        long tmin = startTime - other.endTime - MERGE_WINDOW_MS;
        long tmax = endTime - other.startTime + MERGE_WINDOW_MS;

        // All four conditions must hold; label and author are compared without case, and
        // StringUtils treats two nulls as equal.
        return tmin <= 0 && tmax >= 0 && bounds.intersects(boundsOther.x, boundsOther.y, boundsOther.width, boundsOther.height)
                && StringUtils.equalsIgnoreCase(other.label, label) && StringUtils.equalsIgnoreCase(other.author, author) && other.type.equals(type);
    }

    /**
     * The other cluster is left unchanged, so the caller must drop it (mergeClusters nulls its
     * slot); bounds.add makes bounds the union of both rectangles.
     */
    public void absorb(AnnotationCluster other) {
        if (Long.compare(startTime, other.startTime) > 0) {
            startTime = other.startTime;
        }
        if (Long.compare(endTime, other.endTime) < 0) {
            endTime = other.endTime;
        }
        annotations.addAll(other.annotations);
        bounds.add(other.bounds);
    }

    /**
     * Each member's path renderer supplies an anchor; null anchors and anchors outside 0..width by
     * 0..height are ignored.
     */
    public Point computeAnchor(Page page) {
        List<Point> annotationAnchors = new ArrayList<>();
        int width = page.getWidth();
        int height = page.getHeight();
        for (BaseAnnotation annotation : annotations) {
            annotationAnchors.add(annotation.getPathRenderer().computeAnchor(page, annotation.getSize()));
        }
        // Starting at -1 means that if no anchor qualifies, the method returns (-1,-1), which
        // callers can reject with a positive-coordinate test.
        double maxX = -1;
        double maxY = -1;

        for (Point anchor : annotationAnchors) {
            if (anchor != null) {
                double curX = anchor.x;
                double curY = anchor.y;
                boolean inside = curX >= 0 && curX <= width && curY >= 0 && curY <= height;
                // The greatest y wins, and on equal y the greater x wins; anchors (10,50), (30,50)
                // and (5,40) give (30,50).
                if (inside && ((Double.compare(curY, maxY) >= 0 && Double.compare(curX, maxX) > 0) || Double.compare(curY, maxY) > 0)) {
                    maxX = curX;
                    maxY = curY;
                }
            }
        }

        return new Point((int) maxX, (int) maxY);
    }

    /**
     * For each slot, the first later cluster that overlaps it absorbs it and the slot becomes
     * null; a cluster that has absorbed others can itself be absorbed further along in the same
     * pass.
     */
    static List<AnnotationCluster> mergeClusters(List<AnnotationCluster> pre) {
        AnnotationCluster[] group = pre.toArray(new AnnotationCluster[pre.size()]);
        for (int i = 0; i < group.length - 1; i++) {
            AnnotationCluster src = group[i];
            for (int j = i + 1; j < group.length; j++) {
                AnnotationCluster target = group[j];
                if (target.overlapsWith(src)) {
                    target.absorb(src);
                    group[i] = null;
                    break;
                }
            }
        }

        // Drops the null slots, keeping the survivors in their original order.
        List<AnnotationCluster> tmp = new ArrayList<>();
        for (AnnotationCluster cluster : group) {
            if (cluster != null) {
                tmp.add(cluster);
            }
        }

        // A grown cluster may now overlap one it missed before, so any shrink triggers another
        // pass; each pass removes at least one cluster, so recursion ends, and an empty list
        // returns at once.
        if (tmp.size() != pre.size()) {
            return mergeClusters(tmp);
        }

        return tmp;
    }
}
