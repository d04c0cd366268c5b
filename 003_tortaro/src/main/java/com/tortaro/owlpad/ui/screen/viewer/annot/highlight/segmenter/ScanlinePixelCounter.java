package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.segmenter;

import java.awt.image.BufferedImage;

/**
 * Counts the non-white pixels in each scanline of an image
 */
public class ScanlinePixelCounter {
    
    /** Binary image of page */
    private BufferedImage binaryImage;
    
    /** Scanline pixel count */
    private int[] scanlinePixelCount;
    
    /**
     * Constructor 
     * @param binaryImage
     */
    public ScanlinePixelCounter(BufferedImage binaryImage) {
        this.binaryImage = binaryImage;
        // Rows and counts line up by index, so the array length equals the image height.
        scanlinePixelCount = new int[this.binaryImage.getHeight()];
    }
    
    /** Count number of (black) pixels in each scanline */
    public void countPixels() {
        for (int row = 0; row < binaryImage.getHeight(); row++) {
            countScanlinePixels(row);
        }
    }
    
    /** Count black pixels in a scanline */
    private void countScanlinePixels(int row) {
        int count = 0;
        for (int x = 0; x < binaryImage.getWidth(); x++) {
            // Only opaque white counts as empty; any other ARGB value, including a transparent
            // one, is counted as a pixel.
            if (binaryImage.getRGB(x, row) != 0xFFFFFFFF) {
                count++;
            }
        }
        scanlinePixelCount[row] = count;
    }

    /** Return pixel counts for each scanline */
    public int[] getScanlinePixelCount() {
        return scanlinePixelCount;
    }
}
