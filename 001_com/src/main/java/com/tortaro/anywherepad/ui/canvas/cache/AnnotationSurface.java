/*
 * Abstract drawing surface that keeps a logical size while subclasses own the backing image and
 * hand out painters. getScaled rejects a scale of zero or below, then delegates to createScaled.
 */
package com.tortaro.anywherepad.ui.canvas.cache;

import com.tortaro.anywherepad.ui.graphics.GraphicsContext;
import com.tortaro.anywherepad.ui.graphics.Painter;

public abstract class AnnotationSurface {

	private int width;
	private int height;

	public AnnotationSurface(int width, int height) {
		this.setSize(width, height);
	}

	/**
	 * Stores the size first, so resize already reads the new values through getWidth and
	 * getHeight; the constructor runs this too.
	 */
	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		resize(width, height);
	}

	final int getWidth() {
		return this.width;
	}

	final int getHeight() {
		return this.height;
	}

	public abstract int getSurfaceWidth();

	public abstract int getSurfaceHeight();

	public abstract GraphicsContext createCanvas();

	public abstract void clear();

	abstract void resize(int width, int height);

	abstract Painter createScaled(float scale);

	public final Painter getScaled(float scale) {
		if (scale <= 0) {
			throw new IllegalArgumentException("Scale must be greater than 0");
		}
		return createScaled(scale);
	}

}
