/*
 * Draws a small yellow tag with each annotation's author name near the annotation's lower-right
 * corner, for highlight, post-it and freehand page annotations. The inherited render entry point
 * first checks that labels are switched on and the view is the main one. It then sets the label
 * font once and dispatches by annotation-set type to a per-type method that picks an anchor point.
 * Every per-type method ends in drawAuthorLabel, which sizes the tag in document units, clamps it
 * inside the page, paints fill, text and border, and restores the prior color.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.userlabel;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PadPostItPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;
import java.util.Map;

public class AuthorLabelRenderer extends PadPageAnnotationsRenderer {
    /**
     * Used both as the text size and as the text part of the label height, so the box is 10 plus
     * two margins, 14 units tall.
     */
    private static final int AUTHOR_FONT_SIZE = 10;
    private static final int AUTHOR_LABEL_MARGIN = 2;
    private static final int AUTHOR_LABEL_BORDER = 1;
    private static final Font AUTHOR_FONT = UiUtils.getAwtFont(Font.PLAIN, AUTHOR_FONT_SIZE);
    private static final Color AUTHOR_BG_COLOR = new Color(255, 255, 180);
    /**
     * Gap kept between a clamped label and the page edge.
     */
    private static final int AUTHOR_BG_WIDTH = 1;

    @Override
    protected void renderAnnotationsAfterCheck(PadPageAnnotations pageAnnotations, ZoomedGraphics zg, PageView pageView,
            boolean isShared) {
        // Labels are skipped entirely when the user has them turned off or this is not the main
        // page view.
        if (!pageView.getData().isShowingAuthorLabels() || !pageView.isMain()) {
            return;
        }
        // Set once here because drawAuthorLabel measures the author name with the graphics'
        // current font metrics.
        zg.setFont(AUTHOR_FONT);

        // PageInfo supplies the page width and height used to clamp labels and to find freehand
        // anchors.
        PageInfo pageInfo = pageView.getData().getPageInfo(pageAnnotations.getViewerPageNo());

        if (pageAnnotations instanceof PadHighlightPageAnnotations) {
            renderHighlightAnnotationAuthorLabels(pageAnnotations, pageInfo, zg);
        } else if (pageAnnotations instanceof PadPostItPageAnnotations) {
            renderPostItAnnotationAuthorLabels(pageAnnotations, pageInfo, zg);
        } else if (pageAnnotations instanceof PadFreehandPageAnnotations) {
            renderFreehandAnnotationAuthorLabels(pageAnnotations, pageInfo, zg);
        }
    }

    private void renderPostItAnnotationAuthorLabels(PadPageAnnotations pageAnnotations, PageInfo pageInfo,
            ZoomedGraphics zg) {
        PadPostItPageAnnotations postItPageAnnotations = (PadPostItPageAnnotations) pageAnnotations;
        Map<Point, List<PadPostItAnnotation>> postItAnnotationMap = postItPageAnnotations.getPostItAnnotationMap();

        for (Point pt : postItAnnotationMap.keySet()) {
            List<PadPostItAnnotation> annotationListInPoint = postItAnnotationMap.get(pt);

            for (PadPostItAnnotation postItAnnotation : annotationListInPoint) {
                // Post-its tied to a highlight are skipped, so only free-standing post-its get a
                // label here.
                if (postItAnnotation.getHighlightAnnotationId() == null) {
                    // The anchor is the map key point shifted by the single post-it image's width
                    // and height, and all post-its stored under one point share that anchor.
                    drawAuthorLabel(zg, postItAnnotation, pageInfo, new Point(pt.x
                            + PadPostItPageAnnotationsRenderer.IMG_POST_IT_SINGLE.getWidth(null), pt.y
                            + PadPostItPageAnnotationsRenderer.IMG_POST_IT_SINGLE.getHeight(null)));
                }
            }
        }
    }

    private void renderHighlightAnnotationAuthorLabels(PadPageAnnotations pageAnnotations, PageInfo pageInfo,
            ZoomedGraphics zg) {
        PadHighlightPageAnnotations highlightPageAnnotations = (PadHighlightPageAnnotations) pageAnnotations;

        for (HighlightAnnotation highlightAnnotation : highlightPageAnnotations.getAnnotations()) {
            drawAuthorLabel(zg, highlightAnnotation, pageInfo, highlightAnnotation.getLowerRightCorner());
        }
    }

    private void renderFreehandAnnotationAuthorLabels(PadPageAnnotations pageAnnotations, PageInfo pageInfo,
            ZoomedGraphics zg) {
        PadFreehandPageAnnotations freehandPageAnnotations = (PadFreehandPageAnnotations) pageAnnotations;
        List<FreehandAnnotation> annotations = freehandPageAnnotations.getAnnotations();

        // The loop holds the list's monitor, so other code that synchronizes on the same list
        // cannot change it mid-iteration.
        synchronized (annotations) {
            for (FreehandAnnotation freehandAnnotation : annotations) {
                // Eraser strokes and strokes that were already erased get no label.
                if (freehandAnnotation.isErase() || freehandAnnotation.isErased()) {
                    continue;
                }
                Point p = freehandAnnotation.getLowestRightPoint(pageInfo.getWidth(), pageInfo.getHeight());

                // A null lowest-right point means the stroke has no anchor, so no label is drawn
                // for it.
                if (p != null) {
                    drawAuthorLabel(zg, freehandAnnotation, pageInfo, p);
                }
            }
        }
    }

    private void drawAuthorLabel(ZoomedGraphics zg, PadAnnotation annotation, PageInfo pageInfo,
            Point lowerRightPoint) {
        Graphics2D g2d = zg.getGraphics();
        float scale = zg.getScale();
        Color oldColor = g2d.getColor();
        String author = annotation.getAuthorName();
        FontMetrics fm = g2d.getFontMetrics();
        // The string width is measured in screen pixels at the current zoom and converted back to
        // document units with the scale, matching the page coordinates used for the rest of the
        // box.
        int authorWidth = ZoomUtils.scaleToDocumentValue((int) fm.getStringBounds(author, g2d).getWidth(), scale);
        int labelWidth = authorWidth + AUTHOR_LABEL_MARGIN * 2;
        int labelHeight = AUTHOR_FONT_SIZE + AUTHOR_LABEL_MARGIN * 2;

        // The label's right edge sits on the anchor x, so scaledRight equals lowerRightPoint.x and
        // the box hangs below and to the left of the anchor.
        int left = lowerRightPoint.x - labelWidth;
        int scaledRight = left + labelWidth;
        int top = lowerRightPoint.y;
        int scaledBottom = top + AUTHOR_LABEL_MARGIN + labelHeight;
        int pageBoundX = pageInfo.getWidth();
        int pageBoundY = pageInfo.getHeight();

        // Example: text 40 wide gives labelWidth 44. An anchor x of 20 gives left -24, clamped to
        // 1, while on a 600-wide page an anchor x of 610 moves left to 600 - 44 - 1 = 555.
        if (left < AUTHOR_BG_WIDTH) {
            left = AUTHOR_BG_WIDTH;
        } else if (scaledRight > pageBoundX) {
            left = pageBoundX - labelWidth - AUTHOR_BG_WIDTH;
        }

        // Example: on an 800-high page an anchor y of 790 gives scaledBottom 806, so top becomes
        // 800 - 14 - 2 - 1 = 783 and the box spans 785 to 799.
        if (top < AUTHOR_BG_WIDTH) {
            top = AUTHOR_BG_WIDTH;
        } else if (scaledBottom > pageBoundY) {
            top = pageBoundY - labelHeight - AUTHOR_LABEL_MARGIN - AUTHOR_BG_WIDTH;
        }

        zg.setPaint(AUTHOR_BG_COLOR);
        // The box starts one margin below top, and the text baseline at top + 12 keeps the 10-unit
        // text inside the 14-unit box.
        zg.fillRect(left, top + AUTHOR_LABEL_MARGIN, labelWidth, labelHeight);
        zg.setPaint(Color.BLACK);
        zg.drawString(author, left + AUTHOR_LABEL_MARGIN, labelHeight + top - AUTHOR_LABEL_MARGIN);

        zg.setStroke(AUTHOR_LABEL_BORDER);
        zg.drawRect(left, top + AUTHOR_LABEL_MARGIN, labelWidth, labelHeight);
        // Restores the color read at entry so later drawing keeps its paint.
        zg.setPaint(oldColor);
    }
}
