package com.tortaro.anywherepad.ui.utils.blend;

import com.surelogic.NonNull;

import org.eclipse.swt.graphics.ImageData;

/**
 * Applies one PixelBlender over two images of equal size; the two shared instances wrap blenders
 * that hold no fields.
 */
public class ImageBlender {
	public static final ImageBlender screenBlender = new ImageBlender(new ScreenPixelBlender());
	public static final ImageBlender linearBlender = new ImageBlender(new LinearPixelBlender());
	
	private final PixelBlender blender;
	
	public ImageBlender(PixelBlender pixelBlender) {
		this.blender = pixelBlender;
	}
	
	/**
	 * Blends the overlay into the base image in place. Each overlay pixel is weighted
	 * by its alpha; pixels with an alpha of 0 leave the base pixel unchanged.
	 * 
	 * @param base the base image.
	 * @param overlay The overlay image.
	 */
	public void blend(@NonNull ImageData base, ImageData overlay) {
		// A missing overlay is checked first, so a null base passes silently when there is no
		// overlay.
		if (overlay == null) return;
		if (base == null) {
			throw new IllegalArgumentException("Cannot have a null base image.");
		}
		
		int w = base.width; int h = base.height; 
		if (w == overlay.width && h == overlay.height) {
			for (int y = 0; y < h; ++y) {
				for (int x = 0; x < w; ++x) {
					int a = overlay.getAlpha(x, y);
					// Pixels with alpha 0 are skipped, so the base keeps its exact stored value
					// there instead of a recomputed one.
					if (a > 0) {
						int fr = base.palette.getPixel(overlay.palette.getRGB(overlay.getPixel(x, y)));
						int d = base.getPixel(x, y);
						// getPixel returns values in each image's own layout; the blender reads
						// them as 0xRRGGBB, so both images need that layout.
						int result = blender.blendPixel(d, fr, a);
						base.setPixel(x, y, result);
					}
				}
			}
		} else {
			throw new IllegalArgumentException("Cannot blend imageData that are not of equal size.");
		}
	}
}
