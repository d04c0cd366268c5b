/*
 * Paints a page's highlight annotations as translucent filled rectangles. paint first resets the
 * list of boxes drawn in this pass, then draws every saved annotation, then the page's temporary
 * annotation. The temporary one is drawn last so it sits on top, and its boxes are not added to
 * that list. If no page annotations are set, both drawing steps do nothing.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.renderer;

import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightBox;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightPageAnnotations;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

public abstract class HighlightRenderer extends PadPageAnnotationsRenderer {
	/**
	 * Alpha on the 0–255 scale, so a highlight keeps about 29% opacity over the page content.
	 */
	public static final int HIGHLIGHT_ALPHA = 75;
	private HighlightPageAnnotations pageAnnotations;
	private List<HighlightBox> drawnHighlights;

	public HighlightRenderer(HighlightPageAnnotations pageAnnotations) {
		this.pageAnnotations = pageAnnotations;
		this.drawnHighlights = new LinkedList<HighlightBox>();
	}

	public HighlightRenderer() {
		this(null);
	}

	public void setPageAnnotations(HighlightPageAnnotations pageAnnotations) {
		this.pageAnnotations = pageAnnotations;
	}

	public HighlightPageAnnotations getPageAnnotations() {
		return this.pageAnnotations;
	}

	public void paint(Graphics g) {
		// Cleared on each paint so the list holds only boxes from the latest pass.
		this.drawnHighlights.clear();

		drawAllAnnotations(g);
		drawTemporaryAnnotation(g);
	}

	private void drawAllAnnotations(Graphics g) {
		if (getPageAnnotations() == null) {
			return;
		}
		for (HighlightAnnotation annotation : getPageAnnotations().getAnnotations()) {
			// Each annotation uses one colour for all of its boxes.
			g.setColor(getAnnotationColor(annotation));

			for (HighlightBox highlight : annotation.getHighlights()) {
				this.drawnHighlights.add(highlight);
				fillRect(g, highlight.x, highlight.y, highlight.width,
						highlight.height);
			}
		}
	}

	protected void drawTemporaryAnnotation(Graphics g) {
		if (getPageAnnotations() == null) {
			return;
		}
		HighlightAnnotation annotation = getPageAnnotations().getTempAnnotation();
		
		if (annotation == null) {
			return;
		}
		
		g.setColor(getAnnotationColor(annotation));
		for (HighlightBox highlight : annotation.getHighlights()) {
			fillRect(g, highlight.x, highlight.y, highlight.width, highlight.height);
		}
	}

	public Color getAnnotationColor(HighlightAnnotation annotation) {
		// Drops the stored colour's own alpha. For example, opaque yellow (255,255,0) becomes
		// (255,255,0,75).
		Color annotationColor = (annotation.getColor());
		int red = annotationColor.getRed();
		int green = annotationColor.getGreen();
		int blue = annotationColor.getBlue();
		return new Color(red, green, blue, HIGHLIGHT_ALPHA);
	}

	/**
	 * Every box is drawn through this method, so a subclass can override it to change how boxes
	 * are filled.
	 */
	protected void fillRect(Graphics g, int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
	}

}
