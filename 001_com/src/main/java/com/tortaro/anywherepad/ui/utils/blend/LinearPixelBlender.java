/*
 * Mixes two packed RGB colours channel by channel as (back*(255-alpha) + fore*alpha)/255. An alpha
 * of 255 or more returns the foreground unchanged, and 0 or less returns the background.
 */
package com.tortaro.anywherepad.ui.utils.blend;

public class LinearPixelBlender implements PixelBlender {
	@Override
	public int blendPixel(int srgbBack, int srgbFore, int alpha) {
		int fb = srgbFore & 0xFF;
		int fg = (srgbFore >> 8) & 0xFF;
		int fr = (srgbFore >> 16) & 0xFF;
		
		if (alpha >= 255) {
			return srgbFore;
		} else if (alpha <= 0) {
			return srgbBack;
		}
		
		int bb = srgbBack & 0xFF;
		int bg = (srgbBack >> 8) & 0xFF;
		int br = (srgbBack >> 16) & 0xFF;
		int invAlpha = 255 - alpha;
		
		return ((bb*invAlpha + fb*alpha)/255) |
				((bg*invAlpha + fg*alpha)/255) << 8 |
				((br*invAlpha + fr*alpha)/255) << 16;
	}

}
