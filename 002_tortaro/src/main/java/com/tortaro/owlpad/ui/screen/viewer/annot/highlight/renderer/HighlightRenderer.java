package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.renderer;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightBox;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightPageAnnotations;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Color;
import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

/**
 * The abstract class HighlightRenderer
 * 
 */
public abstract class HighlightRenderer extends PadPageAnnotationsRenderer {

	/** The Constant HIGHLIGHT_ALPHA. */
	public final static int HIGHLIGHT_ALPHA = 75;
	
	/** The Constant GRAY_ALPHA The gray color for grayed-out annotations.*/
	public final static Color GRAY_ALPHA = new Color( 128, 128, 128, HIGHLIGHT_ALPHA );
	
	/** The annotations for the page which will be rendered. */
	private HighlightPageAnnotations pageAnnotations;

	/**
	 * This is rebuilt on every paint and lists each box drawn from the stored annotations;
	 * temporary boxes are not included.
	 */
	private List<HighlightBox> drawnHighlights;
	
	public HighlightRenderer( HighlightPageAnnotations pageAnnotations ) {
		super ();
		this.pageAnnotations = pageAnnotations;
		this.drawnHighlights = new LinkedList<HighlightBox>();
	}

	public HighlightRenderer() {
		this(null);
	}
	
	
	/**
	 * Sets the HighlightPageAnnotations to be rendered.
	 * 
	 * @param pageAnnotations
	 */
	public void setPageAnnotations( HighlightPageAnnotations pageAnnotations ) {
		this.pageAnnotations = pageAnnotations;
	}

	/**
	 * Returns the stored HighlightPageAnnotations which is responsible for rendering.
	 * 
	 * @return
	 */
	public HighlightPageAnnotations getPageAnnotations() {
		return pageAnnotations;
	}

	/**
	 * Renders the page annotations.
	 */
	public void paint(ZoomedGraphics graphics, boolean isMirror) {
		// The list is cleared first so boxes from an earlier paint do not carry over.
		drawnHighlights.clear();
		drawAllAnnotations( graphics, isMirror );
		// The temporary annotation is drawn last so it appears on top of the stored annotations.
		drawTemporaryAnnotation( graphics );
	}

	/**
	 * Draws all annotations for the current page
	 * 
	 * @param graphics
	 *            the graphics which is used in painting
	 */
	private void drawAllAnnotations( ZoomedGraphics graphics, boolean isMirror ) {
		// if there's no page annotations, just return
		if ( getPageAnnotations() == null ) {
			return;
		}

		Graphics g = graphics.getGraphics();
		for ( HighlightAnnotation anno : getPageAnnotations().getAnnotations() ) {
			Color color = getAnnotationColor( anno );
			g.setColor( color );
			HighlightBox lastHighlight = null;
			for ( HighlightBox highlight : anno.getHighlights() ) {
				drawnHighlights.add(highlight);
				fillRect( g, highlight.x, highlight.y, highlight.width, highlight.height );
				lastHighlight = highlight;
			}
			 // The shared icon is placed against the last box only, and only for mirrored
			 // rendering. An annotation with no boxes gets no icon.
			 if (lastHighlight != null) {
				 if (isMirror) {
					 graphics.drawImage( IMG_SHARED_ICON,
					         getSharedX(lastHighlight.width, lastHighlight.x),
					         getSharedY(lastHighlight.height, lastHighlight.y));
				 }
			 }
			
		}
	}

	protected void drawTemporaryAnnotation(ZoomedGraphics graphics) {

		// Like drawAllAnnotations, this draws nothing when there are no page annotations.
		if ( getPageAnnotations() == null ) {
			return;
		}
		HighlightAnnotation tempAnnotation = getPageAnnotations().getTempAnnotation();

		if (tempAnnotation == null) {
			return;
		}
		
		Graphics g = graphics.getGraphics();
		
		Color color = getAnnotationColor(tempAnnotation);
		g.setColor(color);
		
		for ( HighlightBox highlight : tempAnnotation.getHighlights() ) {
			fillRect(
					g,
					highlight.x,
					highlight.y,
					highlight.width,
					highlight.height);
		}
	}

	public Color getAnnotationColor(HighlightAnnotation anno) {
		boolean isGrayedOut = SWTUtils.getViewer().getData().isAnnotationGrayedOut(anno);
		
		// Grayed-out annotations always use translucent gray, whatever their own color.
		if (isGrayedOut) {
			return new Color( 128, 128, 128, HIGHLIGHT_ALPHA );
		}
		
		//add alpha to highlight
		Color color = anno.getColor();
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		
		// The annotation's own alpha is replaced by HIGHLIGHT_ALPHA (75 of 255), so every
		// highlight is drawn with the same translucency.
		return new Color( r, g, b, HIGHLIGHT_ALPHA );
	}
	
	protected void fillRect(Graphics graphics, int x, int y, int width,
			int height) {
		graphics.fillRect(x, y, width, height);
	}
}
