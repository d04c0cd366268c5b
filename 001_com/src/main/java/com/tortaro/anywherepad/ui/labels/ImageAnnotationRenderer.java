/*
 * Draws a marker for each group of nearby freehand strokes on a page: a bubble icon, an author
 * label, or both. doRender goes on only if canDraw holds or if annotations are enabled in main
 * mode. drawGroups keeps the accepted strokes that are not busy or erased and wraps each in an
 * AnnotationCluster. Strokes with a positive timestamp are merged through
 * AnnotationCluster.mergeClusters, and the others stay as single-stroke clusters. drawClusters
 * then gets each cluster's anchor from computeAnchor and draws the bubble, the label or both
 * there.
 */
package com.tortaro.anywherepad.ui.labels;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.pad.page.index.Page;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Image;

public class ImageAnnotationRenderer extends PrivacyIconRenderer<FreehandTable> {

    @Override
    protected void doRender(FreehandTable freehandTable, ScaledDrawGraphics graphics, PageView pageView) {
        final DocumentViewerData documentData = pageView.getDocumentViewer();
        // Either flag is enough to draw; when both hold, each cluster gets both a bubble and a
        // label.
        final boolean isLoggedIn = canDraw(documentData, pageView);
        final boolean isAnonymous = documentData.isAnnotationsEnabled() && pageView.isMainMode();
        if (isLoggedIn || isAnonymous) {
            drawGroups(freehandTable, pageView, graphics);
        }
    }

    private void drawGroups(FreehandTable freehandTable, PageView pageView, ScaledDrawGraphics graphics) {
        // Works on a filtered copy, so strokes the page view does not accept never reach
        // clustering.
        List<BaseAnnotation> acceptedAnnotations = ((List<BaseAnnotation>) freehandTable.copyItems()).stream().filter(pageView::acceptsAnnotation).collect(Collectors.toList());
        List<AnnotationCluster> fallbackGroup = new ArrayList<>();
        List<AnnotationCluster> pre = new ArrayList<>();
        Page page = pageView.getDocumentViewer().getPageInfo(freehandTable.getPageNumber());

        synchronized (acceptedAnnotations) {
            for (BaseAnnotation annotation : acceptedAnnotations) {
                LocalDateTime time = annotation.getTime();
                if (!annotation.isBusy() && !annotation.isErased()) {
                    long timeEpoch = DateTimeUtil.toEpochMillis(time);
                    // A time that converts to 0 or less is kept out of merging, so such a stroke
                    // always gets its own marker.
                    if (timeEpoch > 0) {
                        pre.add(new AnnotationCluster(annotation));
                    } else {
                        fallbackGroup.add(new AnnotationCluster(annotation));
                    }
                }
            }

            // The merged list replaces the unmerged one; the clusters that were absorbed are gone.
            pre = AnnotationCluster.mergeClusters(pre);

            // Merged clusters are drawn first, so the markers of untimed strokes paint over them.
            drawClusters(graphics, page, pageView, pre);
            drawClusters(graphics, page, pageView, fallbackGroup);
        }
    }

    private void drawClusters(ScaledDrawGraphics graphics, Page page, PageView pageView, List<AnnotationCluster> clusters) {
        if (clusters.isEmpty()) {
            return;
        }
        final DocumentViewerData documentData = pageView.getDocumentViewer();
        // Repeats the doRender test because this method picks per flag what to draw.
        final boolean isLoggedIn = canDraw(documentData, pageView);
        final boolean isAnonymous = documentData.isAnnotationsEnabled() && pageView.isMainMode();
        if (isLoggedIn || isAnonymous) {
            for (AnnotationCluster cluster : clusters) {
                Point anchor = cluster.computeAnchor(page);
                // Skips the (-1,-1) that computeAnchor returns when no member anchor lies on the
                // page, and also skips anchors on the page's top or left edge.
                if (anchor.x > 0 && anchor.y > 0) {
                    if (isLoggedIn && cluster.getType().isNotPrivate()) {
                        // The boolean from getPageInfoById picks the icon variant that getIcon
                        // returns.
                        boolean hovered = documentData.getPageInfoById(cluster.getPageId());
                        drawBubble(graphics, page, anchor, pageView, hovered);
                    }
                    if (isAnonymous) {
                        // Uses the same name choice as AuthorLabelRenderer.drawLabel: the assignee
                        // name for the id, or else the cluster author; leftSide true puts the
                        // label to the left of the anchor.
                        AuthorLabelRenderer.drawTextLabel(graphics, StringUtils
                                .defaultIfEmpty(AssigneeService.getUserNameById(String.valueOf(cluster.getPageId())), cluster.getAuthor()), page, anchor, true);
                    }
                }

            }
        }
    }

    /**
     * Keeps the icon inside the page in the same way drawTextLabel keeps its box; with page height
     * 800, an icon 24 high and y0 790, y0 becomes 800-24-6-1 = 769.
     */
    private void drawBubble(ScaledDrawGraphics graphics, Page page, Point anchor, PageView pageView, boolean hovered) {
        int x0 = anchor.x, y0 = anchor.y;
        Image icon = getIcon(graphics.getScale(), hovered);
        int xext = icon.getBounds().width, yext = icon.getBounds().height, x1 = x0 + xext, y1 = y0 + yext;
        int sizeX = page.getWidth();
        int sizeY = page.getHeight();

        if (x0 < 1) {
            x0 = 1;
        } else if (x1 > sizeX) {
            x0 = sizeX - xext - 1;
        }

        if (y0 < 1) {
            y0 = 1;
        } else if (y1 > sizeY) {
            y0 = sizeY - yext - AuthorLabelRenderer.PADDING - 1;
        }
        graphics.drawImageAligned(icon, x0, y0, true, pageView.isSideMode());
    }
}
