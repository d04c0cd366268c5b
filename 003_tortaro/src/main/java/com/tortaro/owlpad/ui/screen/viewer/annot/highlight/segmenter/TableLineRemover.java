package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.segmenter;

import java.awt.image.BufferedImage;

/**
 * Removes long horizontal and vertical lines (such as table borders) from an image
 */
public class TableLineRemover {
    
    /** Minimum line length to consider as a line */
    private static final int MIN_LINE_LENGTH = 80;
    
    /** Binary image of page */
    private BufferedImage binaryImage;
    
    
    /**
     * Constructor 
     * @param binaryImage
     */
    public TableLineRemover(BufferedImage binaryImage) {
        this.binaryImage = binaryImage;
    }
    
    /**
     * Remove horizontal and vertical table lines from the image
     */
    public void removeLines() {
        // Horizontal rules are erased first, so columns crossing a rule are already broken when
        // vertical lines are measured.
        removeHorizontalLines();
        removeVerticalLines();
    }
    
    /**
     * Remove horizontal lines in the image
     */
    private void removeHorizontalLines() {
        for (int row = 0; row < binaryImage.getHeight(); row++) {
            processScanline(row);
        }
    }
    
    /**
     * Process a scanline
     */
    private void processScanline(int row) {
        int startPoint = 0;
        int lineLength = 0;
        boolean wasBlackPixel = false;
        for (int x = 0; x < binaryImage.getWidth(); x++) {
            boolean hasPixel = binaryImage.getRGB(x, row) != 0xFFFFFFFF;
            if (hasPixel) {
                if (!wasBlackPixel) {
                    startPoint = x;
                    wasBlackPixel = true;
                }
            } else {
                if (wasBlackPixel) {
                    // x is the first white pixel, so the length is the black run alone.
                    lineLength = x - startPoint;
                    wasBlackPixel = false;
                    if (lineLength >= MIN_LINE_LENGTH) {
                        // The erase range goes up to and including the white pixel x; setting it
                        // to white again leaves it unchanged.
                        removeHorizontalLine(startPoint, x, row);
                    }
                }
            }
        }
        
        if (wasBlackPixel) {
            // A run reaching the right edge is measured without the extra pixel, so it needs a
            // full 80 black pixels.
            lineLength = binaryImage.getWidth() - startPoint;
            wasBlackPixel = false;
            if (lineLength >= MIN_LINE_LENGTH) {
                removeHorizontalLine(startPoint, binaryImage.getWidth() - 1, row);
            }
        }
    }
    
    /**
     * Remove a horizontal line
     * @param startX
     * @param endX
     * @param y
     */
    private void removeHorizontalLine(int startX, int endX, int y) {
        for (int x = startX; x <= endX; x++) {
            binaryImage.setRGB(x, y, 0xFFFFFFFF);
        }
    }
    
    /**
     * Remove vertical lines in the image
     */
    private void removeVerticalLines() {
        for (int col = 0; col < binaryImage.getWidth(); col++) {
            processVerticalLine(col);
        }
    }
    
    /**
     * Process a pixel column
     */
    private void processVerticalLine(int col) {
        int startPoint = 0;
        int lineLength = 0;
        boolean wasBlackPixel = false;
        for (int y = 0; y < binaryImage.getHeight(); y++) {
            boolean hasPixel = binaryImage.getRGB(col, y) != 0xFFFFFFFF;
            if (hasPixel) {
                if (!wasBlackPixel) {
                    startPoint = y;
                    wasBlackPixel = true;
                }
            } else {
                if (wasBlackPixel) {
                    // Like the horizontal pass, the length is the black run alone.
                    lineLength = y - startPoint;
                    wasBlackPixel = false;
                    if (lineLength >= MIN_LINE_LENGTH) {
                        removeVerticalLine(col, startPoint, y);
                    }
                }
            }
        }
        
        if (wasBlackPixel) {
            // A run reaching the bottom edge needs a full 80 pixels to be erased.
            lineLength = binaryImage.getHeight() - startPoint;
            wasBlackPixel = false;
            if (lineLength >= MIN_LINE_LENGTH) {
                removeVerticalLine(col, startPoint, binaryImage.getHeight() - 1);
            }
        }
    }
    
    /**
     * Remove a vertical line
     * @param x
     * @param startY
     * @param endY
     */
    private void removeVerticalLine(int x, int startY, int endY) {
        for (int y = startY; y <= endY; y++) {
            binaryImage.setRGB(x, y, 0xFFFFFFFF);
        }
    }
}
