package com.tortaro.anywherepad.ui.segmentation;

import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightSpan;

import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

/**
 * Splits an image into text lines: each band of consecutive rows that contain ink becomes one
 * line.
 */
public class LineSegmenter {

	private BufferedImage image;
	private List<HighlightSpan> lines;

	public LineSegmenter(BufferedImage image) {
		this.image = image;
		this.lines = new LinkedList<HighlightSpan>();
	}

	public List<HighlightSpan> getLines() {
		int[] profile = computeProjection();
		findBands(profile);
		return lines;
	}

	private int[] computeProjection() {
		HorizontalProjection hp = new HorizontalProjection(image);
		hp.computeProfile();
		return hp.getProfile();
	}

	/*
	 * Find adjacent non-zero stretches in rowProjection
	 */
	private void findBands(int[] rowProjection) {
		boolean inBand = false;
		int startOfBand = 0;
		for (int i = 0; i < rowProjection.length; i++) {
			if (rowProjection[i] > 0) {
				if (!inBand) {
					inBand = true;
					startOfBand = i;
				}
			} else {
				if (inBand) {
					inBand = false;
					// i is the first blank row, and the height leaves it out. Ink on rows 10–19 with
					// row 20 blank gives y = 10 and height 10.
					addLine(startOfBand, i);
				}
			}
		}
		if (inBand) {
			addLine(startOfBand, rowProjection.length);
		}
	}

	private void addLine(int start, int end) {
		HighlightSpan r = new HighlightSpan();
		r.getBounds().y = start;
		r.getBounds().height = end - start;
		lines.add(r);
	}

}
