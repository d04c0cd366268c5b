package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.segmenter;

import com.tortaro.owlpad.annotations.highlight.data.segmentation.SegmentedPage;
import com.tortaro.owlpad.annotations.highlight.data.segmentation.TextLine;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;

/**
 * Segments text lines into characters and words
 */
public class CharacterSegmenter {
    
    /** Minimum character pixel distance to consider as a space */
    private static final int MINIMUM_SPACE_PIXEL_DISTANCE = 3;
    
    /** Binary image of page */
    private BufferedImage binaryImage;
    
    /** Line ranges */
    private List<TextLine> lineRanges;
    
    /** Word and line segments for the page */
    private SegmentedPage segmentedPage;
    
    /**
     * Constructor 
     * @param binaryImage
     * @param lineRanges
     * @param segmentedPage
     */
    public CharacterSegmenter(BufferedImage binaryImage, List<TextLine> lineRanges, 
            SegmentedPage segmentedPage) {
        this.binaryImage = binaryImage;
        this.lineRanges = lineRanges;
        this.segmentedPage = segmentedPage;
    }
    
    /**
     * Segments the image into characters
     */
    public void segmentIntoCharacters() {
        for (TextLine lineRange : lineRanges) {
            segmentLineCharacters(lineRange);
            // Start and end separators are added in scan order; sorting keeps them ascending even
            // if other code added separators out of order.
            Collections.sort(lineRange.getCharacterSeparators());
        }
    }
    
    /**
     * Find character separators in a line
     * @param lineRange
     */
    private void segmentLineCharacters(TextLine lineRange) {
        VerticalLinePixelCounter vlpc = new VerticalLinePixelCounter(
                binaryImage, lineRange.y, lineRange.height);
        vlpc.countPixels();
        int[] pixelCount = vlpc.getPixelCount();

        // The line start must be set before the line end, because the width is computed from the
        // start.
        getLineStart(lineRange, pixelCount);
        getLineEnd(lineRange, pixelCount);
        markCharacterSeparators(lineRange, pixelCount);
    }

    /**
     * Find the start of the line
     */
    private void getLineStart(TextLine lineRange,
            int[] pixelCount) {
        // A line with no pixels in any column keeps its previous x, and its width is left
        // unchanged as well.
        for (int i = 0; i < pixelCount.length; i++) {
            if (pixelCount[i] > 0) {
                lineRange.x = i;
                break;
            }
        }
    }

    /**
     *  Reverse loop to find the end of the line
     */
    private void getLineEnd(TextLine lineRange, int[] pixelCount) {
        for (int i = pixelCount.length - 1; i >= 0; i--) {
            if (pixelCount[i] > 0) {
                // Width is inclusive, so pixels found from column 4 through column 9 give a width
                // of 6.
                lineRange.width = i - lineRange.x + 1;
                break;
            }
        }
    }

    /**
     * Marks character separators and create words on the line
     */
    private void markCharacterSeparators(TextLine lineRange,
            int[] pixelCount) {
        boolean previousHasPixel = false;
        int lastEndPosition = 0;
        for (int i = 0; i < pixelCount.length; i++) {
            if (pixelCount[i] > 0) {
                if (!previousHasPixel) {
                    previousHasPixel = true;
                    // A new word starts only at the first run or when the gap is 3 or more
                    // columns, so a gap of 2 columns joins two glyphs into one word.
                    if (lastEndPosition == 0 || (i - lastEndPosition >= MINIMUM_SPACE_PIXEL_DISTANCE)) {
                        lineRange.addCharacterSeparator(i);
                        segmentedPage.addWordSegment(lineRange, i);
                    }
                }
            } else {
                if (previousHasPixel) {
                    // Every run end is recorded, even inside a word, so separators come in start
                    // and end pairs per glyph run.
                    lineRange.addCharacterSeparator(i);
                    // Each run end stretches the current word, so a word reaches the end of its
                    // last run.
                    segmentedPage.adjustWordSize(i);
                    // A run that reaches the last column is never closed here, so it gets no end
                    // separator.
                    lastEndPosition = i;
                }
                previousHasPixel = false;
            }
        }
    }
}
