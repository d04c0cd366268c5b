/*
 * Draws a page's highlight annotations with the current zoom applied, and draws corner markers for
 * a highlight that is being adjusted. Each render call first stores the page annotations and the
 * ZoomedGraphics, then runs the base class paint. That paint calls back into the fillRect and
 * drawTemporaryAnnotation overrides here. The controller passed to the constructor decides,
 * through isAdjusting, whether the temporary highlight is drawn as filled boxes or as two markers.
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

/**
 * Highlight PageAnnotation Renderer
 * 
 */
public class PadHighlightPageAnnotationsRenderer extends HighlightRenderer {

	/**
	 * Marker image, loaded once when the class is initialised; its size sets the offsets used to
	 * centre it on a corner.
	 */
	public static final Image ADJUST_MARKER = UiUtils.getImage("images/btn_adjust.png");
	public static final int ADJUST_MARKER_WIDTH = ADJUST_MARKER.getWidth(null);
	public static final int ADJUST_MARKER_HEIGHT = ADJUST_MARKER.getHeight(null);
	/**
	 * Integer division, so an odd size rounds down: a 15-pixel-wide marker gives 7, and the image
	 * sits one pixel right of true centre.
	 */
	public static final int ADJUST_MARKER_HALF_WIDTH = ADJUST_MARKER_WIDTH / 2; 
	public static final int ADJUST_MARKER_HALF_HEIGHT = ADJUST_MARKER_HEIGHT / 2; 
	
	/**
	 * The disabled annotation colour, with the highlight alpha of 75 out of 255 (about 29%
	 * opacity) in place of its own alpha.
	 */
	public final static Color TRANSLUCENT_GRAY = 
		new Color ( PadAnnotation.DISABLED_COLOR.getRed(),
					PadAnnotation.DISABLED_COLOR.getGreen(),
					PadAnnotation.DISABLED_COLOR.getBlue(),
		HighlightRenderer.HIGHLIGHT_ALPHA);
	
	/**
	 * Set on each render call and read by fillRect and drawAdjustMarkers, so those only work
	 * during or after a render.
	 */
	private ZoomedGraphics zoomedGraphics;
	private PadPageHighlightController layer;
	
	public PadHighlightPageAnnotationsRenderer(PadPageHighlightController layer) {
		super();
		
		this.layer = layer;
	}
	
	@Override
	protected void renderAnnotationsAfterCheck(PadPageAnnotations pageAnnots, ZoomedGraphics zoomGraph, 
			PageView pageView, boolean isMirror) {
		
		// A null argument is still stored, which clears the previous page's annotations before the
		// null check skips painting.
		PadHighlightPageAnnotations highlightPageAnnotations = (PadHighlightPageAnnotations) pageAnnots;
		setPageAnnotations(highlightPageAnnotations);

		this.zoomedGraphics = zoomGraph;
		if (highlightPageAnnotations != null) {
			paint(zoomGraph, isMirror);
		}
	}

	@Override
	protected void fillRect(Graphics graphics, int x, int y, int width, int height) {
		// Ignores the passed Graphics and draws through the stored ZoomedGraphics, so every
		// base-class box fill gets the zoom transform.
		zoomedGraphics.fillRect(x, y, width, height);
	}
	
	@Override
	protected void drawTemporaryAnnotation(ZoomedGraphics graphics) {
		// While adjusting, the temporary highlight is read from the bucket selected by author id
		// -1L rather than from the stored page annotations. Its boxes are not filled; only the two
		// markers are drawn.
		if (layer.isAdjusting()) {
			PadHighlightPageAnnotations pageAnnotations = layer.getCurrentSharedPageAnnotations (
					-1L);
			
			PadHighlightAnnotation tempAnnotation = (PadHighlightAnnotation) pageAnnotations.getTempAnnotation();
			
			if (tempAnnotation == null) {
				return;
			}
			
			drawAdjustMarkers(tempAnnotation);
		
		} else {
			super.drawTemporaryAnnotation(graphics);
		}
	}

	private void drawAdjustMarkers(PadHighlightAnnotation tempAnnotation) {
		Point upperLeft = new Point(tempAnnotation.getUpperLeftCorner()),
			  lowerRight = new Point(tempAnnotation.getLowerRightCorner());
			  
		// Moves each corner by half the marker size so the image is centred on it: with a 16x16
		// marker, corner (100, 50) becomes a drawing origin of (92, 42).
		upperLeft.x -= (ADJUST_MARKER_HALF_WIDTH);
		upperLeft.y -= (ADJUST_MARKER_HALF_HEIGHT);
		
		lowerRight.x -= (ADJUST_MARKER_HALF_WIDTH);
		lowerRight.y -= (ADJUST_MARKER_HALF_HEIGHT);

		zoomedGraphics.drawImage(ADJUST_MARKER, upperLeft);
		zoomedGraphics.drawImage(ADJUST_MARKER, lowerRight);
	}
	
	/**
	 * Returns the color of the given annotation.
	 * @param annotation the annotation from which the color will be taken
	 * @return the color of the given annotation.
	 */
	@Override
	public Color getAnnotationColor(HighlightAnnotation annotation) {
		// Delegates unchanged to the base colour rule: grey when the viewer marks the annotation
		// greyed out, otherwise its own colour at highlight alpha.
		return super.getAnnotationColor(annotation);
	}
}
