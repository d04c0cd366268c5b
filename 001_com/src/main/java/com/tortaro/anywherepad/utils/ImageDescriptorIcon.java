package com.tortaro.anywherepad.utils;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

/**
 * Wraps the SWT image data of an {@link ImageDescriptor} as a Swing {@link Icon}.
 */
final class ImageDescriptorIcon implements Icon {

	/** The image data for drawing the image. */
	ImageData imageData;

	/** The encapsulated image descriptor. */
	final ImageDescriptor descriptor;

	/**
	 * Creates a new instance.
	 *
	 * @param imageDescriptorVal the image descriptor. Must not be {@code null}.
	 */
	ImageDescriptorIcon(ImageDescriptor imageDescriptorVal) {
		descriptor = imageDescriptorVal;
		// The image data is read once here, so the size and painting always reflect the descriptor
		// as it was when this icon was created.
		imageData = imageDescriptorVal.getImageData();
	}

	/**
	 * Returns the height.
	 * {@inheritDoc}
	 */
	@Override
	public int getIconHeight() {
		return imageData.height;
	}

	/**
	 * Returns the width.
	 * {@inheritDoc}
	 */
	@Override
	public int getIconWidth() {
		return imageData.width;
	}

	/**
	 * Draws this image at the given location in the graphics object.
	 * {@inheritDoc}
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The SWT data is converted to an AWT image on every paint. The observer is null, so no
		// image update callbacks follow.
		g.drawImage(ImageConverter.toBufferedImage(imageData), x, y, null);
	}

}
