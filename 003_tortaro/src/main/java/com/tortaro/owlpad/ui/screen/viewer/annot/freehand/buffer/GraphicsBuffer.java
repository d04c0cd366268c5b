/*
 * Wraps an ARGB BufferedImage that freehand strokes are drawn into off-screen, plus a marker for
 * the last rendered point.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.buffer;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class GraphicsBuffer {

	private BufferedImage buffImage;
	private int lastRenderedPoint;


	public GraphicsBuffer(int imageWidth, int imageHeight) {
		createBuffer(imageWidth, imageHeight);
	}

	public Graphics2D createGraphics() {
		Graphics2D buffGraphics = buffImage.createGraphics();
		// The Src composite replaces destination pixels, alpha included, instead of blending with
		// them, so drawing transparent colour clears pixels.
		buffGraphics.setComposite(AlphaComposite.Src);
		return buffGraphics;
	}

	private void createBuffer(int imageWidth, int imageHeight) {
		// The old image is flushed first; resizing therefore starts from an empty image and loses
		// what was drawn.
		dispose();
		buffImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
	}

	public void resize(int imageWidth, int imageHeight) {
		createBuffer(imageWidth, imageHeight);
	}

	public BufferedImage getImage() {
		return buffImage;
	}

	public void setLastRenderedPoint(int lastRenderedPoint) {
		this.lastRenderedPoint = lastRenderedPoint;
	}

	public int getLastRenderedPoint() {
		return lastRenderedPoint;
	}

	/**
	 * After dispose, getImage returns null and createGraphics would throw NullPointerException
	 * until resize is called.
	 */
	public void dispose() {
		if(buffImage != null){
			buffImage.flush();
			buffImage = null;
		}

	}

}
