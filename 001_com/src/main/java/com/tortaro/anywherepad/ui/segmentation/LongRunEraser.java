/*
 * Whitens, in place, every straight run of at least MIN_RUN_LENGTH non-white pixels: first along
 * each row, then along each column. Because rows go first, the column pass already sees their
 * erasures. A run is measured from its first inked pixel to the first white pixel or the image
 * edge.
 */
package com.tortaro.anywherepad.ui.segmentation;

import java.awt.image.BufferedImage;

public class LongRunEraser {
	private static final int MIN_RUN_LENGTH = 20;
	private BufferedImage image;

	public LongRunEraser(BufferedImage image) {
		this.image = image;
	}

	public void removeLongRuns() {
		eraseHorizontalRuns();
		eraseVerticalRuns();
	}

	private void eraseHorizontalRuns() {
		for (int row = 0; row < image.getHeight(); row++) {
			eraseRowRuns(row);
		}
	}

	private void eraseRowRuns(int row) {
		int run = 0;
		int counter = 0;
		boolean onRun = false;
		for (int col = 0; col < image.getWidth(); col++) {
			boolean inked = !(image.getRGB(col, row) == -1);
			if (inked) {
				if (!onRun) {
					onRun = true;
					run = col;
				}
			} else {
				if (onRun) {
					onRun = false;
					// col is the first white pixel, so counter is the run length. Ink on
					// 0–18 (19 pixels) gives 19 and is kept.
					counter = col - run;
					if (counter >= MIN_RUN_LENGTH) {
						// The span ends at col, the white pixel itself, which is just written
						// white again.
						fillRowSpan(run, col, row);
					}
				}
			}
		}

		// A run still open at the right edge is measured to the width. Ink from column 80 in a
		// 100-pixel row counts 20, so it is erased through column 99.
		if (onRun && image.getWidth() - run >= MIN_RUN_LENGTH) {
			counter = 0;
			fillRowSpan(run, image.getWidth() - 1, row);
		}
	}

	private void fillRowSpan(int start, int end, int row) {
		for (int i = start; i <= end; i++) {
			image.setRGB(i, row, -1);
		}
	}

	private void eraseVerticalRuns() {
		for (int col = 0; col < image.getWidth(); col++) {
			eraseColumnRuns(col);
		}
	}

	/**
	 * Same scan as eraseRowRuns, with rows in place of columns and the image height as the edge.
	 */
	private void eraseColumnRuns(int col) {
		int run = 0;
		int counter = 0;
		boolean onRun = false;
		for (int row = 0; row < image.getHeight(); row++) {
			boolean inked = !(image.getRGB(col, row) == -1);
			if (inked) {
				if (!onRun) {
					onRun = true;
					run = row;
				}
			} else {
				if (onRun) {
					onRun = false;
					counter = row - run;
					if (counter >= MIN_RUN_LENGTH) {
						fillColumnSpan(col, run, row);
					}
				}
			}
		}

		if (onRun && image.getHeight() - run >= MIN_RUN_LENGTH) {
			counter = 0;
			fillColumnSpan(col, run, image.getHeight() - 1);
		}

	}

	private void fillColumnSpan(int col, int start, int end) {
		for (int i = start; i <= end; i++) {
			image.setRGB(col, i, -1);
		}
	}

}
