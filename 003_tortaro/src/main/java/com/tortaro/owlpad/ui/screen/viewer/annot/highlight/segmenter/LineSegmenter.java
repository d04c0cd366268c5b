package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.segmenter;

import com.tortaro.owlpad.annotations.highlight.data.segmentation.TextLine;

import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

/**
 * Segments an image into lines. Line start and width are set in 
 * CharacterSegmenter.
 */
public class LineSegmenter {
    
    /** Binary image of page */
    private BufferedImage binaryImage;
    
    /** Line ranges */
    private List<TextLine> lineSegmentRanges;
    
    /**
     * Constructor 
     * @param binaryImage
     */
    public LineSegmenter(BufferedImage binaryImage) {
        this.binaryImage = binaryImage;
        // A new list is made per instance, so calling getLineRanges twice appends duplicate lines.
        lineSegmentRanges = new LinkedList<TextLine>();
    }
    
    /**
     * Segments the image into lines and returns line ranges
     * @return
     */
    public List<TextLine> getLineRanges() {
        int[] scanlinePixelCount = getScanlinePixelCount();
        setLineHeightAndYCoords(scanlinePixelCount);
        
        return lineSegmentRanges;
    }

    /** Count the pixels for each scan line */
    private int[] getScanlinePixelCount() {
        ScanlinePixelCounter pixelCounter = new ScanlinePixelCounter(binaryImage);
        pixelCounter.countPixels();
        return pixelCounter.getScanlinePixelCount();
    }
    
    /** Find lines using pixel count. Set the start and end points of the line */
    private void setLineHeightAndYCoords(int[] scanlinePixelCount) {
        boolean hasPixelsAbove = false;
        int startPoint = 0;
        for (int i = 0; i < scanlinePixelCount.length; i++) {
            // A line is a run of consecutive rows that each hold at least one non-white pixel.
            if (scanlinePixelCount[i] > 0) {
                if (!hasPixelsAbove) {
                    startPoint = i;
                    hasPixelsAbove = true;
                }
            } else {
                // A line is closed on the first empty row.
                if (hasPixelsAbove) {
                    hasPixelsAbove = false;
                    addLineSegmentRange(startPoint, i);
                }
            }
        }
        if (hasPixelsAbove) {
            addLineSegmentRange(startPoint, scanlinePixelCount.length);
        }
    }
    
    /**
     * Add a line segment range to line segments
     * @param startY
     * @param endY
     */
    private void addLineSegmentRange(int startY, int endY) {
        TextLine lineRange = new TextLine();
        lineRange.y = startY;
        // The end row is the first empty row and is not counted, so rows 10 to 14 with row 15 empty
        // give a height of 5.
        lineRange.height = endY - startY;
        lineSegmentRanges.add(lineRange);
    }
}
