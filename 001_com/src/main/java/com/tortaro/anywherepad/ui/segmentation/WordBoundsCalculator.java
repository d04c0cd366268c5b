/*
 * Completes each line found by row projection. It counts ink per column within the line's rows and
 * sets the line's x and width from the first and last inked column. It also records word start and
 * end columns both on the line and as segments in the shared HighlightLayout. Each line's values
 * are then sorted.
 */
package com.tortaro.anywherepad.ui.segmentation;

import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightLayout;
import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightSpan;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;

public class WordBoundsCalculator {

	private static final int MIN_WORD_GAP = 3;
	private BufferedImage image;
	private List<HighlightSpan> lines;
	private HighlightLayout result;
	
	public WordBoundsCalculator(BufferedImage image, List<HighlightSpan> lines,
			 HighlightLayout result) {
		this.image = image;
		this.lines = lines;
		this.result = result;
	}

	public void computeBounds() {
		for (HighlightSpan line : lines) {
			measureLine(line);
			Collections.sort(line.getValues());
		}
	}

	private void measureLine(HighlightSpan line) {
		VerticalProjection vp = new VerticalProjection(image, line.getTop(),
				line.getHeight());
		vp.computeColumnCounts();
		int[] counts = vp.getColumnCounts();
		setStartX(line, counts);
		setWidth(line, counts);
		splitWords(line, counts);
	}

	private void setStartX(HighlightSpan line, int[] counts) {
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] > 0) {
				line.getBounds().x = i;
				break;
			}
		}
	}

	private void setWidth(HighlightSpan line, int[] counts) {
		for (int i = counts.length - 1; i >= 0; i--) {
			if (counts[i] > 0) {
				// Width counts both end columns, so ink from column 12 to 40 gives width 29.
				line.getBounds().width = i - line.getStartX() + 1;
				break;
			}
		}
	}

	/*
	 * Records word boundaries along the column counts; a new word starts only
	 * after a gap of at least MIN_WORD_GAP columns.
	 */
	private void splitWords(HighlightSpan line, int[] counts) {
		// Example: ink at 10–14 and 17–20, blank elsewhere. Column 10 starts a word and 15 ends
		// it. Column 17 is only 2 past 15, so no start is added, and 21 is recorded as a further
		// end, giving values 10, 15, 21. A word still inked at the last column gets no end.
		boolean inWord = false;
		int end = 0;
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] > 0) {
				if (!inWord) {
					inWord = true;
					if (end == 0 || i - end >= MIN_WORD_GAP) {
						line.addValue(i);
						result.addSegment(line, i);
					}
				}
			} else {
				if (inWord) {
					line.addValue(i);
					result.setSegmentEnd(i);
					inWord = false;
					end = i;
				}
			}
		}
	}

}
