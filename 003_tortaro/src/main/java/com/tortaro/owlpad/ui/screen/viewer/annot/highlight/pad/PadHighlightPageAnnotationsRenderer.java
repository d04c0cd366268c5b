/*
 * Paints a page's highlights through a zoom-aware graphics wrapper. While the controller is
 * adjusting, it replaces the drawing of the in-progress highlight with two handle images on the
 * temp annotation's corners. renderAnnotationsAfterCheck stores the page annotations and the
 * zoomed graphics before painting; fillRect and drawAdjustMarkers draw through that stored
 * wrapper, so they rely on it having been set first. The marker size constants are shared with the
 * adjust listener's hit test.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.renderer.HighlightRenderer;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

public class PadHighlightPageAnnotationsRenderer extends HighlightRenderer {
	public static final Image ADJUST_MARKER = UiUtils.getImage("images/btn_adjust.png");
	/**
	 * Read once from the image when the class loads; the halves use integer division, so a
	 * 21-pixel width gives 10.
	 */
	public static final int ADJUST_MARKER_WIDTH = ADJUST_MARKER.getWidth(null);
	public static final int ADJUST_MARKER_HEIGHT = ADJUST_MARKER.getHeight(null);
	public static final int ADJUST_MARKER_HALF_WIDTH = ADJUST_MARKER_WIDTH / 2;
	public static final int ADJUST_MARKER_HALF_HEIGHT = ADJUST_MARKER_HEIGHT / 2;
	/**
	 * Same RGB as the disabled colour, with alpha 75 out of 255.
	 */
	public static final Color TRANSLUCENT_GRAY = 
			new Color(PadAnnotation.DISABLED_COLOR.getRed(), PadAnnotation.DISABLED_COLOR.getGreen(),
					PadAnnotation.DISABLED_COLOR.getBlue(), 75);

	private ZoomedGraphics zoomedGraphics;
	private PadPageHighlightController layer;

	public PadHighlightPageAnnotationsRenderer(PadPageHighlightController layer) {
		this.layer = layer;
	}

	protected void renderAnnotationsAfterCheck(PadPageAnnotations pageAnnotations, 
			ZoomedGraphics zg, PageView pageView) {
		PadHighlightPageAnnotations highlightPageAnnotations = (PadHighlightPageAnnotations) pageAnnotations;
		setPageAnnotations(highlightPageAnnotations);
		// Stored so the paint callbacks draw in zoomed space rather than on the raw Graphics.
		this.zoomedGraphics = zg;
		if (highlightPageAnnotations != null) {
			paint(zg.getGraphics());
		}
	}
	
	protected void fillRect(Graphics g, int x, int y, int w, int h) {
		// The passed Graphics is not used; the rectangle goes through the stored zoomed wrapper.
		zoomedGraphics.fillRect(x, y, w, h);
	}
  
	protected void drawTemporaryAnnotation(Graphics g) {
		// While adjusting, the temp annotation is the highlight being adjusted, and only its
		// handles are drawn in this step; the base temporary drawing is skipped.
		if (layer.isAdjusting()) {
			
			PadHighlightPageAnnotations pageAnnotations = layer.getCurrentHighlightPageAnnotations();
			PadHighlightAnnotation annotation = (PadHighlightAnnotation) pageAnnotations.getTempAnnotation();
			if (annotation != null) {
				drawAdjustMarkers(annotation);
			}
		}
		else {
			super.drawTemporaryAnnotation(g);
		}
	}

	private void drawAdjustMarkers(PadHighlightAnnotation annotation) {
		Point point1 = new Point(annotation.getUpperLeftCorner());
		Point point2 = new Point(annotation.getLowerRightCorner());
		// Each marker is shifted up and left by half its size so its centre sits on the corner:
		// with a 20x20 marker, corner (100,50) is drawn at (90,40), the same box the adjust
		// listener tests.
		point1.x -= ADJUST_MARKER_HALF_WIDTH;
		point1.y -= ADJUST_MARKER_HALF_HEIGHT;
		point2.x -= ADJUST_MARKER_HALF_WIDTH;
		point2.y -= ADJUST_MARKER_HALF_HEIGHT;
		zoomedGraphics.drawImage(ADJUST_MARKER, point1);
		zoomedGraphics.drawImage(ADJUST_MARKER, point2);
	}
	
	@Override
	public Color getAnnotationColor(HighlightAnnotation annotation) {
		return super.getAnnotationColor(annotation);
	}
}
