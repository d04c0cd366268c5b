/*
 * Counts, for each column, the non-white pixels (any value but -1) from row top through top +
 * height - 1. For example, top 10 and height 10 scan rows 10–19, and height 0 leaves every count
 * zero. computeColumnCounts must run first, because until then getColumnCounts returns only zeros.
 */
package com.tortaro.anywherepad.ui.segmentation;

import java.awt.image.BufferedImage;

public class VerticalProjection {
	private BufferedImage image;
	private int top, bottom;
	private int[] columnCounts;

	public VerticalProjection(BufferedImage image, int top, int height) {
		this.image = image;
		this.top = top;
		bottom = top + height - 1;
		columnCounts = new int[this.image.getWidth()];
	}

	public void computeColumnCounts() {
		for (int col = 0; col < image.getWidth(); col++)
			countColumn(col);
	}

	private void countColumn(int col) {
		int count = 0;
		for (int row = top; row <= bottom; row++) {
			if (!(image.getRGB(col, row) == -1)) {
				count++;
			}
		}
		columnCounts[col] = count;
	}

	public int[] getColumnCounts() {
		return columnCounts;
	}
}
