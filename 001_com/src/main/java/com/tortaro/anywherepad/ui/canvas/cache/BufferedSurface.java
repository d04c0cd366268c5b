/*
 * Java2D surface backed by an ARGB image that may stay larger than the logical size, so a resize
 * can reuse and clear it rather than reallocate.
 */
package com.tortaro.anywherepad.ui.canvas.cache;

import com.tortaro.anywherepad.ui.graphics.Graphics2DContext;
import com.tortaro.anywherepad.ui.graphics.GraphicsContext;
import com.tortaro.anywherepad.ui.graphics.Java2DGraphics;
import com.tortaro.anywherepad.ui.graphics.Painter;

import java.awt.AlphaComposite;
import java.awt.image.BufferedImage;

/**
 * Implementation of {@link AnnotationSurface} that uses a
 * {@link BufferedImage} for Annotation rendering.
 */
public class BufferedSurface extends AnnotationSurface {
	private BufferedImage image;

	public BufferedSurface(int width, int height) {
		super(width, height);
	}

	/**
	 * View of the top-left logical area, sharing pixels with the backing image.
	 */
	public BufferedImage getSubImage() {
		return image.getSubimage(0, 0, super.getWidth(), super.getHeight());
	}

	@Override
	void resize(int width, int height) {
		boolean tooBig = !(width / 2 <= getWidth() && height / 2 <= getHeight());
		// A new image is made when none exists, the current one is smaller than the stored size,
		// or tooBig holds; e.g. an 800x600 image resized to 640x480 is cleared and kept at
		// 800x600.
		if (image == null || getSurfaceWidth() < getWidth() || getSurfaceHeight() < getHeight() || tooBig) {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		} else {
			clear();
		}
	}

	@Override
	public void clear() {
		final var g2d = image.createGraphics();
		// The Clear composite makes every pixel fully transparent across the whole image, not just
		// the logical area.
		g2d.setComposite(AlphaComposite.Clear);
		g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
		g2d.dispose();
		image.flush();
	}

	@Override
	public GraphicsContext createCanvas() {
		return new Graphics2DContext(image.createGraphics());
	}

	@Override
	public int getSurfaceWidth() {
		return image.getWidth();
	}

	@Override
	public int getSurfaceHeight() {
		return image.getHeight();
	}

	@Override
	Painter createScaled(float scale) {
		return new Java2DGraphics(image.createGraphics(), scale);
	}
}
