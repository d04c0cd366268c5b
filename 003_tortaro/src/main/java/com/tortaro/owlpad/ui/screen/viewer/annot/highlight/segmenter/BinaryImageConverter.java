package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.segmenter;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Convert an image to binary
 */
public class BinaryImageConverter {
    
    /** Constructor */
    private BinaryImageConverter() {
        // Prevent object construction
    }
    
    /**
     * Convert an image to a binary BufferedImage
     * @param inputImage
     * @return BufferedImage
     */
    public static BufferedImage convert(Image inputImage) {
        // The image is drawn with a null observer, so width and height must already be known; an
        // image still loading reports -1 and the constructor throws.
        BufferedImage outputImage = new BufferedImage(inputImage.getWidth(null),
                inputImage.getHeight(null),
                BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = outputImage.createGraphics();
        try {
            // Drawing into a TYPE_BYTE_BINARY target reduces every pixel to black or white, so
            // later stages can test for anything other than opaque white.
            g.drawImage(inputImage, 0, 0, null);
        } finally {
            g.dispose();
        }

        return outputImage;
    }
}
