package com.tortaro.anywherepad.utils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

/**
 * Determines the image data of a Swing {@link Icon} to create an {@link ImageDescriptor}.
 */
final class IconImageDescriptor extends ImageDescriptor {

	/** The encapsulated icon. */
	final Icon icon;

	/**
	 * Creates a new descriptor for the given icon.
	 *
	 * @param iconVal the icon to represent. Must not be {@code null}.
	 */
	IconImageDescriptor(Icon iconVal) {
		icon = iconVal;
	}

	/**
	 * Returns the image data representing this image descriptor.
	 * {@inheritDoc}
	 *
	 * @see org.eclipse.jface.resource.ImageDescriptor#getImageData()
	 */
	@Override
	public ImageData getImageData() {
		// Each call paints the icon afresh into a new image of the icon's current size. Nothing is
		// cached between calls.
		BufferedImage image = ImageConverter.createBufferedImage(icon.getIconWidth(), icon.getIconHeight());
		Graphics2D g = image.createGraphics();
		try {
			// Paint the icon into an image of the icon's size.
			icon.paintIcon(null, g, 0, 0);
		} finally {
			// Disposed in finally so the graphics context is released even when painting the icon
			// throws.
			g.dispose();
		}
		return ImageConverter.toImageData(image);
	}

}
