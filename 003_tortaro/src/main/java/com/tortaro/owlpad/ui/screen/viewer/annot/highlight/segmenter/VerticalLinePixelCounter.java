package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.segmenter;

import java.awt.image.BufferedImage;

/**
 * Counts the non-white pixels in each column of a text line
 */
public class VerticalLinePixelCounter {
    
    /** Binary image of page */
    private BufferedImage binaryImage;
    
    /** Start of the line */
    private int startY;
    
    /** End of the line */
    private int endY;
    
    /** Pixel count */
    private int[] pixelCount;
    
    /**
     * Constructor 
     * @param binaryImage
     * @param startY
     * @param height
     */
    public VerticalLinePixelCounter(BufferedImage binaryImage, int startY, int height) {
        this.binaryImage = binaryImage;
        this.startY = startY;
        // The end row is inclusive; with a height taken from LineSegmenter it is the line's last
        // row.
        this.endY = startY + height - 1;
        pixelCount = new int[this.binaryImage.getWidth()];
    }
    
    /** Count number of (black) pixels in each column of the line */
    public void countPixels() {
        for (int col = 0; col < binaryImage.getWidth(); col++) {
            countColumnPixels(col);
        }
    }

    private void countColumnPixels(int col) {
        int count = 0;
        // Rows must lie inside the image, or getRGB throws; startY + height - 1 must be less than
        // the image height.
        for (int y = startY; y <= endY; y++) {
            if (binaryImage.getRGB(col, y) != 0xFFFFFFFF) {
                count++;
            }
        }
        pixelCount[col] = count;
    }
    
    public int[] getPixelCount() {
        return pixelCount;
    }

}
