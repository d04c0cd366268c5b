/*
 * Counts, for each row, the pixels that are not exactly white (-1). computeProfile must run before
 * getProfile, whose array otherwise holds only zeros. getProfile returns the internal array, not a
 * copy.
 */
package com.tortaro.anywherepad.ui.segmentation;

import java.awt.image.BufferedImage;

public class HorizontalProjection {

	private BufferedImage image;
	private int[] rowCounts;

	public HorizontalProjection(BufferedImage image) {
		this.image = image;
		rowCounts = new int[this.image.getHeight()];
	}

	public void computeProfile() {
		for (int row = 0; row < image.getHeight(); row++)
			countRow(row);
	}

	private void countRow(int row) {
		int count = 0;
		for (int col = 0; col < image.getWidth(); col++) {
			if (!(image.getRGB(col, row) == -1)) {
				count++;
			}
		}
		rowCounts[row] = count;
	}

	public int[] getProfile() {
		return rowCounts;
	}
}
