package com.tortaro.anywherepad.ui.utils.blend;

/**
 * Multiplies the background by the foreground, where the foreground fades towards
 * white as the alpha drops.
 */
public class ScreenPixelBlender implements PixelBlender {

	@Override
	public int blendPixel(int srgbBack, int srgbFore, int alpha) {
		int fb = srgbFore & 0xff;
		int fg = (srgbFore >> 8) & 0xff;
		int fr = (srgbFore >> 16) & 0xff;
		
		// a falls from 1 at alpha 0 to 0 at alpha 255; it pulls each foreground channel toward
		// 255.
		float a = 1-alpha/255f;
		
		fb = (int)((255-fb) * a + fb);
		fg = (int)((255-fg) * a + fg);
		fr = (int)((255-fr) * a + fr);
		
		int bb = srgbBack&0xff;
		int bg = (srgbBack>>8)&0xff;
		int br = (srgbBack>>16)&0xff;
		
		// Multiplies per channel: a foreground of 255 leaves the background as is, so alpha 0
		// returns the background unchanged.
		return (bb*fb/255) | (bg*fg/255) << 8 | (br * fr/255) << 16;
	}

}
