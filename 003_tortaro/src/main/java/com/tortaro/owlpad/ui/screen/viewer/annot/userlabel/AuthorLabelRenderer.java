/*
 * Draws a small boxed tag with each annotation's author name near the annotation's lower-right
 * point, on the main page view only and only when author labels are switched on. The render hook
 * picks an anchor by page annotation type: highlights use their lower-right corner, standalone
 * post-its the far corner of the post-it icon, and freehand strokes their lowest right point.
 * Every type goes through drawAuthorLabel, which sizes the tag from font metrics, clamps it inside
 * the page and draws it in document coordinates through ZoomedGraphics.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.userlabel;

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
	private static final int AUTHOR_FONT_SIZE = 10;
	/**
	 * Padding on each side of the text, and also the minimum gap kept from the page edge.
	 */
	private static final int AUTHOR_LABEL_MARGIN = 2;
	/**
	 * Added above and below the font size for the box height, and used as the gap between the
	 * anchor and the top of the box.
	 */
	private static final int AUTHOR_LABEL_BORDER = 2;
	private static final Font AUTHOR_FONT = new Font("Arial Unicode", Font.PLAIN, AUTHOR_FONT_SIZE);
	private static final Color AUTHOR_BG_COLOR = new Color(255, 255, 225);
	private static final int AUTHOR_BG_WIDTH = 1;
	
	@Override
	protected void renderAnnotationsAfterCheck(PadPageAnnotations pageAnnotations,
			ZoomedGraphics zg, PageView pageView) {
		if (!pageView.getData().isShowingAuthorLabels() || !pageView.isMain()) {
			return;
		}
		// The font is set once before dispatch so the font metrics read in drawAuthorLabel measure
		// with it.
		zg.setFont(AUTHOR_FONT);
		PageInfo pageInfo = pageView.getData().getPageInfo(pageAnnotations.getViewerPageNo());
		if (pageAnnotations instanceof PadHighlightPageAnnotations) {
			renderHighlightAnnotationAuthorLabels(pageAnnotations, pageInfo, zg);
		} else if (pageAnnotations instanceof PadPostItPageAnnotations) {
			renderPostItAnnotationAuthorLabels(pageAnnotations, pageInfo, zg);
		} else if (pageAnnotations instanceof PadFreehandPageAnnotations) {
			renderFreehandAnnotationAuthorLabels(pageAnnotations, pageInfo, zg);
		}
	}

	private void renderPostItAnnotationAuthorLabels(PadPageAnnotations pageAnnotations, 
			PageInfo pageInfo, ZoomedGraphics zg) {
		PadPostItPageAnnotations postItPageAnnotations = (PadPostItPageAnnotations) pageAnnotations;
		Map<Point, List<PadPostItAnnotation>> postItAnnotationMap = postItPageAnnotations.getPostItAnnotationMap();
		for (Point pt : postItAnnotationMap.keySet()) {
			List<PadPostItAnnotation> annotationListInPoint = postItAnnotationMap.get(pt);
			for (PadPostItAnnotation postItAnnotation : annotationListInPoint) {
				// Only post-its with no highlight id get a label here; post-its tied to a
				// highlight are left out.
				if (postItAnnotation.getHighlightAnnotationId() == null) {
					// The anchor is the map key point moved by the single post-it image's width
					// and height, which gives the icon's lower-right corner.
					drawAuthorLabel(zg, postItAnnotation, pageInfo, new Point(pt.x + PadPostItPageAnnotationsRenderer.IMG_POST_IT_SINGLE.getWidth(null), 
							pt.y + PadPostItPageAnnotationsRenderer.IMG_POST_IT_SINGLE.getHeight(null)));
				}
			}
		}
	}

	private void renderHighlightAnnotationAuthorLabels(PadPageAnnotations pageAnnotations,
			PageInfo pageInfo, ZoomedGraphics zg) {
		PadHighlightPageAnnotations highlightPageAnnotations = (PadHighlightPageAnnotations) pageAnnotations;
		for (HighlightAnnotation highlightAnnotation : highlightPageAnnotations.getAnnotations()) {
			drawAuthorLabel(zg, highlightAnnotation, pageInfo, highlightAnnotation.getLowerRightCorner());	
		}
	}

	private void renderFreehandAnnotationAuthorLabels(PadPageAnnotations pageAnnotations,
			PageInfo pageInfo, ZoomedGraphics zg) {
		PadFreehandPageAnnotations freehandPageAnnotations = (PadFreehandPageAnnotations) pageAnnotations;
		List<FreehandAnnotation> annotations = freehandPageAnnotations.getAnnotations();
		// aim for the lowest coordinate point
		synchronized (annotations) {
			for (FreehandAnnotation freehandAnnotation : annotations) {
				// skip erasing strokes and erased annotations
				if (!freehandAnnotation.isErase() && !freehandAnnotation.isErased()) {
					// A null point means no anchor was found, and that stroke gets no label.
					Point p = freehandAnnotation.getLowestRightPoint(pageInfo.getWidth(), pageInfo.getHeight());
					if (p != null) {
						drawAuthorLabel(zg, freehandAnnotation, pageInfo, p);
					}					
				}
			}	
		}
	}

	private void drawAuthorLabel(ZoomedGraphics zg, PadAnnotation annotation, PageInfo pageInfo, Point lowerRightPoint) {
		Graphics2D g2d = zg.getGraphics();
		float scale = zg.getScale();
		Color oldColor = g2d.getColor();
		String author = annotation.getAuthorName();
		FontMetrics fm = g2d.getFontMetrics();
		// since we're drawing graphics scaled, scale down the width of the author text before adding the margin
		int authorWidth = ZoomUtils.scaleToDocumentValue((int) fm.getStringBounds(author, g2d).getWidth(), scale); 
		int labelWidth = authorWidth + AUTHOR_LABEL_MARGIN * 2;
		int labelHeight = AUTHOR_FONT.getSize() + AUTHOR_LABEL_BORDER * 2;
		int left = lowerRightPoint.x - labelWidth;
		// The box's right edge sits on the anchor, so scaledRight always equals lowerRightPoint.x.
		int scaledRight = left + labelWidth;
		int top = lowerRightPoint.y;
		// Example: anchor (100, 500) and text width 40 give labelWidth 44, labelHeight 14, left 56
		// and scaledBottom 500 + 2 + 14 = 516.
		int scaledBottom = top + AUTHOR_LABEL_BORDER + labelHeight;
		// ensure left doesnt go out of bound
		int pageBoundX = pageInfo.getWidth();
		int pageBoundY = pageInfo.getHeight();
		// The checks are exclusive: when left is clamped to the margin, an overflow on the right
		// is not checked as well.
		if (left < AUTHOR_LABEL_MARGIN) {
			left = AUTHOR_LABEL_MARGIN;
		} else if (scaledRight > pageBoundX) {
			left = pageBoundX - labelWidth - AUTHOR_LABEL_MARGIN; 
		} 
		// ensure top doesnt go out of bound
		if (top < AUTHOR_LABEL_MARGIN) {
			top = AUTHOR_LABEL_MARGIN;
		} else if (scaledBottom > pageBoundY) {
			// Continuing the example with page height 510, 516 overflows, so top becomes 510 - 14
			// - 2 - 2 = 492.
			top = pageBoundY - labelHeight - AUTHOR_LABEL_BORDER - AUTHOR_LABEL_MARGIN; 
		} 
		zg.setPaint(AUTHOR_BG_COLOR);
		// The box starts one border below top, so for top 492 it spans y 494 to 508.
		zg.fillRect(left, top + AUTHOR_LABEL_BORDER, labelWidth, labelHeight);
		zg.setPaint(Color.BLACK);
		// The baseline is at top + labelHeight - margin, 504 in the example, inside the box.
		zg.drawString(author, left + AUTHOR_LABEL_MARGIN, labelHeight + top - AUTHOR_LABEL_MARGIN);
		zg.setStroke(AUTHOR_BG_WIDTH);
		zg.drawRect(left, top + AUTHOR_LABEL_BORDER, labelWidth, labelHeight);
		// Only the color read at entry is restored; the font and stroke stay as set here.
		zg.setPaint(oldColor);
	}
	
}
