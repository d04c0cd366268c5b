package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Image with a base size.  When zoom level changes, the image is scaled using the scaleFactor
 * which is determined by the target width and the zoom level.
 * 
 *
 */
public class ScaledImage {
	private final Image image;
	private final int baseSize;
	private final int targetWidth;

	public ScaledImage(Image image, int targetWidth, int baseSize) {
		this.image = image;
		this.targetWidth = targetWidth;
		this.baseSize = baseSize;
	}

	/**
	 * The target width equals the base size. For example, a base size of 32 on a 64 px image gives
	 * scaleFactor(1) = 0.5.
	 */
	public ScaledImage(Image image, int baseSize) {
		this.image = image;
		this.baseSize = baseSize;
		targetWidth  = baseSize;
	}

	public Image getImage() {
		return image;
	}

	public int getTargetWidth() {
		return targetWidth;
	}

	public int getBaseSize() {
		return baseSize;
	}

	public Rectangle scaledBounds(float scale) {
		float factor = scaleFactor(scale);
		Dimension d = ZoomScale.scaleSize(image.getBounds().width,
				image.getBounds().height, factor);
		return new Rectangle(0, 0, d.width, d.height);
	}

	/**
	 * The zoom is applied twice, once through scaleFactor and once more by scaleRect.
	 */
	public Rectangle scaledDrawBounds(float scale) {
		Rectangle r = scaledBounds(scale);
		org.eclipse.draw2d.geometry.Rectangle drawRect = ZoomScale.scaleRect(0, 0,
				r.width, r.height, scale);
		return new Rectangle(0, 0, drawRect.width, drawRect.height);
	}

	/**
	 * Float division, so a zero-width image yields Infinity or NaN rather than an exception. For
	 * example, width 200, target 50 and scale 2 give 2*50/200 = 0.5.
	 */
	public float scaleFactor(float scale) {
		return (scale*targetWidth)/image.getBounds().width;
	}

	/**
	 * Creates a grayed copy of the source image with the same sizes.
	 */
	public static ScaledImage copyOf(ScaledImage source) {
		// Creates a new SWT Image that the caller must dispose. The source image stays with its
		// owner.
		Image image = new Image(SwtUtils.getDisplay(), source.getImage(), SWT.IMAGE_GRAY);
		return new ScaledImage(image, source.getTargetWidth(), source.getBaseSize());
	}
}
