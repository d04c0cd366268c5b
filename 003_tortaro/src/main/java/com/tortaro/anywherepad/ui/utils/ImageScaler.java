package com.tortaro.anywherepad.ui.utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Scales images (thumbnails, logos) to fit a box while keeping their aspect ratio.
 */
public class ImageScaler {

	/**
	 * The image fitted inside finalWidth x finalHeight: one side matches the box and the other
	 * keeps the image's ratio (at least 1 pixel).
	 */
	public static BufferedImage scaleImage(Image img, int type, int finalWidth, int finalHeight) {
		double boxRatio = (double) finalWidth / finalHeight;
		double imgRatio = (double) img.getWidth(null) / img.getHeight(null);
		if (boxRatio < imgRatio) {
			finalHeight = Math.max(1, (int) (finalWidth / imgRatio));
		} else {
			finalWidth = Math.max(1, (int) (finalHeight * imgRatio));
		}
		BufferedImage scaled = new BufferedImage(finalWidth, finalHeight, type);
		Graphics2D g2d = scaled.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.drawImage(img, 0, 0, finalWidth, finalHeight, null);
		g2d.dispose();
		return scaled;
	}
}
