/*
 * Eraser variant of FreehandRenderer: strokes are drawn in a fully transparent colour at
 * DEFAULT_ERASER_SIZE width, and nothing is restored after drawing. It also stores a TexturePaint
 * that this class only sets and returns.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer;

import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public class EraserStrokeRenderer extends FreehandRenderer {
	private TexturePaint eraserTexturePaint;

	/**
	 * All four components are zero, so the alpha is 0.
	 */
	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	@Deprecated
	public void setTexturePaint(BufferedImage image, Rectangle imageRect) {
		// Anchors the texture at the origin at the image rectangle's size; that rectangle's x and
		// y are ignored.
		setEraserTexturePaint(new TexturePaint(image, 
				new Rectangle(0, 0, imageRect.width, imageRect.height)));
	}

	public void setEraserTexturePaint(TexturePaint eraserTexturePaint) {
		this.eraserTexturePaint = eraserTexturePaint;
	}

	public TexturePaint getEraserTexturePaint() {
		return eraserTexturePaint;
	}

	@Override
	protected Color setAnnotationColor(Color color) {
		// Ignores the given colour, unlike the base class, which keeps the RGB values and applies
		// FREEHAND_ALPHA.
		return TRANSPARENT;
	}

	@Override
	protected void setStroke(ZoomedGraphics g) {
		/*
		 * This needs to be at least the value of the largest brush stroke that
		 * we want to erase
		 */
		g.setStroke(FreehandRenderer.DEFAULT_ERASER_SIZE);
	}

	@Override
	protected void doAfterDraw(ZoomedGraphics g) {
		//No change
	}

}
