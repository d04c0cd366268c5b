package com.tortaro.anywherepad.ui.utils.blend;

/**
 * Implementations take alpha on a 0 to 255 scale, where 255 lets the foreground fully replace the
 * background.
 */
@FunctionalInterface
public interface PixelBlender {
	/**
	 * Blends a background color pixel and a foreground color pixel.
	 * The alpha is the extent to which the foreground color pixel will overpower
	 * the background color pixel.
	 * 
	 * @param srgbBack The background color as an SRGB int.
	 * @param srgbFore The foreground color as an SRGB int.
	 * @param alpha The amount the foreground's color will take over.
	 * @return the blended color as an SRGB int.
	 */
	public int blendPixel(int srgbBack, int srgbFore, int alpha);
}
