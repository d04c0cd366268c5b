/*
 * Turns a colour page image into a black-and-white one. binarize converts the image to grayscale
 * and picks a cut-off from the gray histogram with Otsu's method. It then writes each pixel white
 * if its red channel is above the cut-off and black otherwise. Every step goes through getRGB and
 * setRGB, so the result holds opaque white (-1) and opaque black, the two values the other
 * segmentation classes test for.
 */
package com.tortaro.anywherepad.ui.segmentation;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class Binarizer {
	private Binarizer() {
	}


	public static BufferedImage binarize(BufferedImage image) {
		BufferedImage gray = toGrayscale(image);
		int threshhold = otsuThreshold(gray);
		int w = gray.getWidth();
		int h = gray.getHeight();
		BufferedImage binarized = new BufferedImage(w, h, gray.getType());
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				Color c = new Color(gray.getRGB(x, y));
				// A gray value equal to the cut-off goes black. With cut-off 0, only gray 0 is
				// black, and 1 upward is white.
				int value = c.getRed() > threshhold ? 255 : 0;
				binarized.setRGB(x, y,
						packArgb(c.getAlpha(), value, value, value));
			}
		}
		// flush releases the intermediate grayscale image's resources once its pixels have been
		// copied.
		gray.flush();
		return binarized;
	}

	public static int[] histogram(BufferedImage input) {
		int[] histogram = new int[256];

		for (int i = 0; i < histogram.length; i++)
			histogram[i] = 0;

		for (int y = 0; y < input.getWidth(); y++)
			for (int x = 0; x < input.getHeight(); x++) {
				int red = new Color(input.getRGB(y, x)).getRed();
				histogram[red]++;
			}

		return histogram;

	}

	// Get the threshold value from the image
	private static int otsuThreshold(BufferedImage input) {
		int[] histogram = histogram(input);

		int total = input.getHeight() * input.getWidth();

		float sum = 0;
		for (int i = 0; i < 256; i++)
			sum += i * histogram[i];

		float sumBack = 0; // sum of the background pixels
		int weightBackground = 0; // weight background
		int weightForegound = 0; // weight foreground

		float varianceMax = 0;
		int threshhold = 0;

		// Pixels split evenly between gray 0 and 255 give the largest variance at i = 0. Values 1
		// to 254 give the same variance and do not replace it, because the test is strict. At i =
		// 255 no foreground is left and the loop breaks, so the cut-off is 0.
		for (int i = 0; i < 256; i++) {
			weightBackground += histogram[i];

			if (weightBackground == 0)
				continue;

			weightForegound = total - weightBackground;

			if (weightForegound == 0)
				break;

			sumBack += (float) (i * histogram[i]);

			float meanBack = sumBack / weightBackground;
			float meanFore = (sum - sumBack) / weightForegound;

			float varianceBetween = (float) weightBackground
					* (float) weightForegound * (meanBack - meanFore)
					* (meanBack - meanFore);

			if (varianceBetween > varianceMax) {
				varianceMax = varianceBetween;
				threshhold = i;
			}
		}
		return threshhold;
	}

	/**
	 * Convert image to grayscale
	 */
	private static BufferedImage toGrayscale(BufferedImage input) {
		BufferedImage grayImage = new BufferedImage(input.getWidth(),
				input.getHeight(),
				input.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB
						: input.getType());
		for (int x = 0; x < input.getWidth(); x++) {
			for (int y = 0; y < input.getHeight(); y++) {
				// new Color(int) ignores the top byte and is always opaque, so alpha here is 255.
				int alpha = new Color(input.getRGB(x, y)).getAlpha();
				// The weights add to 0.99 and the sum is truncated, so pure white 255 becomes 252
				// and gray never reaches 255.
				int r = (int) (0.21 * new Color(input.getRGB(x, y)).getRed()
						+ 0.71 * new Color(input.getRGB(x, y)).getGreen() + 0.07 * new Color(
						input.getRGB(x, y)).getBlue()); // Weighted sum used
														// for
														// grayscale conversion
				grayImage.setRGB(x, y, packArgb(alpha, r, r, r));
			}
		}
		return grayImage;
	}
	
	/**
	 * Packs four 0–255 channels into one int, with alpha in the top byte. packArgb(255, 0, 0, 0)
	 * gives -16777216, the BLACK used by DividerRemover. Values above 255 would carry into the
	 * next channel.
	 */
	private static int packArgb(int alpha, int red, int green, int blue){
		int rgb = 0;
		rgb += alpha;
		rgb <<= 8;
		rgb += red;
		rgb <<= 8;
		rgb += green;
		rgb <<= 8;
		rgb += blue;
		return rgb;
	}
}
