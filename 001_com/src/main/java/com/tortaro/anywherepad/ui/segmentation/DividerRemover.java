/*
 * Edits a binarized image in place, row by row. It finds the first and last non-white pixel of
 * each row and paints black just outside them, so the row's ink span widens by leftExtension and
 * rightExtension columns. The column counts taken later by WordBoundsCalculator see this widened
 * span. removeDividers returns the same image object it was given.
 */
package com.tortaro.anywherepad.ui.segmentation;

import java.awt.image.BufferedImage;

public class DividerRemover {
	public static final int DEFAULT_LEFT_EXTENSION = 5;
	public static final int DEFAULT_RIGHT_EXTENSION = 5;

	private static final int WHITE_COPY = -1;

	private static final int WHITE = -1;
	private static final int BLACK = -16777216;

	/**
	 * Number of pixels painted black to the left of the first ink pixel
	 * (<code>leftExtension</code>) and to the right of the last ink pixel
	 * (<code>rightExtension</code>) of each row.
	 */
	private int leftExtension = DEFAULT_LEFT_EXTENSION;
	private int rightExtension = DEFAULT_RIGHT_EXTENSION;

	public DividerRemover() {

	}

	public DividerRemover(int leftExtension, int rightExtension) {
		this.leftExtension = leftExtension;
		this.rightExtension = rightExtension;
	}

	public BufferedImage removeDividers(BufferedImage image) {
		int h = image.getHeight();
		for (int row = 0; row < h; row++) {
			processRow(image, row);
		}
		return image;
	}

	private void processRow(BufferedImage image, int row) {
		// A row with no ink gives first = -1 and then last = -1. Both extend calls then fail the
		// bounds test and paint nothing.
		int first = findFirstInk(image, row, 0);
		int last = findLastInk(image, row, first);

		extendLeft(image, row, first);
		extendRight(image, row, last);
	}

	private int findFirstInk(BufferedImage image, int row, int start) {
		int w = image.getWidth();
		for (int col = start; col < w; col++) {
			if (isInk(image, col, row))
				return col;
		}
		return -1;
	}

	private boolean isInk(BufferedImage image, int col, int row) {
		return image.getRGB(col, row) != WHITE;
	}

	private int findLastInk(BufferedImage image, int row, int limit) {
		for (int col = image.getWidth() - 1; col >= 0 && col >= limit; col--) {
			if (isInk(image, col, row))
				return col;
		}
		return -1;
	}

	/**
	 * The whole extension must fit or nothing is painted. With leftExtension 5, first ink at
	 * column 10 paints columns 5–9, but at column 3 the end -2 is out of bounds and the row is
	 * left as is.
	 */
	private void extendLeft(BufferedImage image, int row, int start) {
		int end = start - leftExtension;
		if (!isInBounds(image, start) || !isInBounds(image, end))
			return;
		for (int i = leftExtension; i > 0; i--) {
			int col = start - i;
			image.setRGB(col, row, BLACK);
		}
	}

	/**
	 * Same all-or-nothing rule: start + rightExtension must be below the width. Last ink at 100 in
	 * a 200-wide row paints 101–105.
	 */
	private void extendRight(BufferedImage image, int row, int start) {
		int end = start + rightExtension;
		if (!isInBounds(image, start) || !isInBounds(image, end))
			return;
		for (int i = rightExtension; i > 0; i--) {
			int col = start + i;
			image.setRGB(col, row, BLACK);
		}
	}

	private boolean isInBounds(BufferedImage image, int col) {
		return col >= 0 && col < image.getWidth();
	}

}
