package com.tortaro.anywherepad.ui.canvas.cache;

import com.tortaro.anywherepad.ui.graphics.DrawGraphicsContext;
import com.tortaro.anywherepad.ui.graphics.GraphicsContext;
import com.tortaro.anywherepad.ui.graphics.Painter;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SwtSurface extends AnnotationSurface {
	/**
	 * Native resource, released on resize, or in finalize when the surface is collected.
	 */
	private Image image;

	public SwtSurface(int width, int height) {
		super(width, height);
	}
	public Image getImage() {
		return image;
	}


	@Override
	public int getSurfaceWidth() {
		return image.getBounds().width;
	}

	@Override
	public int getSurfaceHeight() {
		return image.getBounds().height;
	}

	@Override
	void resize(int width, int height) {
		// Unlike the buffered surface, any size difference, including shrinking, replaces the
		// image.
		if (image == null || getSurfaceWidth() != width || getSurfaceHeight() != height) {
			final Image old = image;
			// The new image is created before the old one is disposed, so the field never points
			// to a disposed image.
			image = SwtUiUtils.createBlankImage(Display.getDefault(), width, height);
			if (old != null) {
				old.dispose();
			}
		} else {
			clear();
		}
	}

	@Override
	public void clear() {
		// Clears to opaque white, not to transparency. The colour and GC are created per call and
		// disposed before returning.
		// On SWT-GTK a white fill stays opaque when the surface is copied on, so the surface takes a new
		// blank image there, whose white is see-through (SwtUiUtils.createBlankImage).
		if ("gtk".equals(SWT.getPlatform())) {
			final Image old = image;
			image = SwtUiUtils.createBlankImage(old.getDevice(), old.getBounds().width, old.getBounds().height);
			old.dispose();
			return;
		}
		final var color = new Color(image.getDevice(), 0xFF, 0xFF, 0xFF);
		final var gc = new GC(image);
		gc.setForeground(color);
		gc.setBackground(color);
		gc.fillRectangle(image.getBounds());
		color.dispose();
		gc.dispose();
	}

	@Override
	public GraphicsContext createCanvas() {
		return new DrawGraphicsContext(new GC(image));
	}

	@Override
	Painter createScaled(float scale) {
		// The cast holds because createCanvas above always returns a DrawGraphicsContext.
		return new ScaledDrawGraphics((DrawGraphicsContext) createCanvas(), scale);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (image != null) {
			image.dispose();
		}
	}
}
